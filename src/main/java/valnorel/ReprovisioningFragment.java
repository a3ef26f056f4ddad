/*
 * Runs one provisioning request from a fragment with no view and hands the listener's work to
 * whatever activity is attached. start passes the URL as an argument and adds the fragment under
 * TAG. onCreate sends the ServerRequest, and the listener's actions reach addAction, which runs
 * each one now or queues it for the next onAttach.
 */
package valnorel;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Retained, view-less fragment that runs one reprovisioning: it sends the request once and holds
 * ReprovisioningListener's actions while no activity is attached. RemoveProvisioningFragmentAction
 * removes it by its tag.
 */
public class ReprovisioningFragment extends Fragment implements ActivityActionHandler
{
    static final String TAG = "ActivityWaitingActionsHandlerFragment.Reprovisioning";

    /**
     * Actions that arrived while no activity was attached, kept in arrival order until onAttach
     * runs them.
     */
    private final List<ActivityAction> waitingActions = new ArrayList<>();

    static void start(Activity activity, String url)
    {
        ReprovisioningFragment fragment = new ReprovisioningFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With a retained instance, onCreate does not run again when the activity is recreated, so
        // the request is sent only once per start.
        setRetainInstance(true);
        new ServerRequest(getArguments().getString("url"),
                new ReprovisioningListener(this, getActivity())).send();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Queued actions run in the order they were added; the list is cleared afterwards so a
        // later attach does not run them a second time.
        for(ActivityAction action : waitingActions)
        {
            action.execute(activity);
        }
        waitingActions.clear();
    }

    @Override
    public void addAction(ActivityAction action)
    {
        if(getActivity() != null)
        {
            action.execute(getActivity());
        }
        else
        {
            waitingActions.add(action);
        }
    }
}
