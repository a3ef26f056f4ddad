/*
 * Keeps the list of account sessions and tracks the active one, with every public method
 * synchronized on the registry. The first session added becomes active. Removing the active
 * session promotes the first remaining one, or null when none is left. Lookups scan in insertion
 * order by the SIP account's user id or account id. clear unregisters and releases each account
 * before emptying the list.
 */
package valnorel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionRegistry
{
    /**
     * CopyOnWriteArrayList lets callers iterate the view from getSessions while sessions are added
     * or removed, without ConcurrentModificationException.
     */
    private final List<Account2> sessions = new CopyOnWriteArrayList<>();

    private Account2 activeSession = null;

    /**
     * Protected, so instances come only from this package or subclasses.
     */
    protected SessionRegistry()
    {
    }

    public synchronized List<Account2> getSessions()
    {
        // A read-only view of the live list, not a copy; later adds and removes show through it.
        return Collections.unmodifiableList(sessions);
    }

    // The loop does not affect the result; the state returned is always IDLE.
    public synchronized Account2.SessionState getOverallState()
    {
        Account2.SessionState overallState = Account2.SessionState.IDLE;
        for(int i = 0, size = sessions.size(); i < size; i++)
        {
            final Account2 session = sessions.get(i);
        }
        return overallState;
    }

    public synchronized boolean add(Account2 session)
    {
        // Duplicates are detected with equals. A rejected session returns false and leaves the
        // active session unchanged.
        if(session == null || sessions.contains(session))
        {
            return false;
        }

        // Example: adding A and then B leaves A active.
        if(sessions.isEmpty())
        {
            activeSession = session;
        }
        sessions.add(session);

        return true;
    }

    public synchronized void remove(Account2 session)
    {
        if(session != null && sessions.contains(session))
        {
            sessions.remove(session);
            // Compared by reference, not equals.
            if(session == activeSession)
            {
                if(sessions.isEmpty())
                {
                    activeSession = null;
                }
                else
                {
                    // Example: with A, B, C and A active, removing A makes B active.
                    activeSession = sessions.get(0);
                }
            }
        }
    }

    public synchronized Account2 getActiveSession()
    {
        return activeSession;
    }

    /**
     * Accepts any value, including null or a session not in the list.
     */
    protected synchronized void setActiveSession(Account2 activeSession)
    {
        this.activeSession = activeSession;
    }

    public synchronized Account2 findSessionByUserId(int userId)
    {
        for(int i = 0, size = sessions.size(); i < size; i++)
        {
            final Account2 session = sessions.get(i);
            // The first match in insertion order wins, so a duplicate user id resolves to the
            // earlier session.
            if(session.getSipAccount().getUserId() == userId)
            {
                return session;
            }
        }

        return null;
    }

    public synchronized SipAccount getAccountByUserId(int userId)
    {
        for(int i = 0, size = sessions.size(); i < size; i++)
        {
            final Account2 session = sessions.get(i);
            if(session.getSipAccount().getUserId() == userId)
            {
                return session.getSipAccount();
            }
        }

        return null;
    }

    public synchronized boolean hasUserId(int userId)
    {
        for(int i = 0, size = sessions.size(); i < size; i++)
        {
            final Account2 session = sessions.get(i);
            if(session.getSipAccount().getUserId() == userId)
            {
                return true;
            }
        }

        return false;
    }

    public synchronized SipAccount findAccountByAccountId(int accountId)
    {
        for(int i = 0, size = sessions.size(); i < size; i++)
        {
            final Account2 session = sessions.get(i);
            if(session.getSipAccount().getAccountId() == accountId)
            {
                return session.getSipAccount();
            }
        }

        return null;
    }

    public synchronized int getUserIdByAccountId(int accountId)
    {
        final SipAccount sipAccount = findAccountByAccountId(accountId);
        if(sipAccount != null)
        {
            return sipAccount.getUserId();
        }

        // Returns 0 when no session holds that account id.
        return 0;
    }

    public synchronized void clear()
    {
        // Releases the accounts while they are still reachable through the list.
        releaseAccounts();
        sessions.clear();
        activeSession = null;
    }

    private synchronized void releaseAccounts()
    {
        for(int i = 0, size = sessions.size(); i < size; i++)
        {
            final Account2 session = sessions.get(i);
            final SipAccount account = session.getSipAccount();
            if(account != null)
            {
                // Each account is unregistered before it is released.
                account.unregister();
                account.release();
            }
        }
    }
}
