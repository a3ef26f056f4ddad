/*
 * Static helpers that write an account's codec order, number-rewriting settings and call-through
 * settings through the AccountManager3 singleton, keyed by the account id. saveAccountCodecs reads
 * the stored codec rows, reorders and re-flags them from a requested list, and updates every row.
 * The other two copy fields into a fresh config object and insert it. The account id must already
 * be set, as AccountCreator does before calling.
 */
package valnorel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountSettingsSaver {

    /**
     * Merges the requested order and active flags into the account's stored codecs. Example:
     * stored A, B, C; from = [C order 5 active, A order 2 inactive]. Sorting gives A, C,
     * renumbered 1 and 2. Leftover B gets 3, the next order after the renumbered list. Entries in
     * from that are not stored are ignored.
     */
    public static void saveAccountCodecs(String codecTable, List<CodecConfig> from,
                                         Account4 account) {
        AccountManager3 accountManager
                = AccountManager3.getInstance();

        // "account_codec" reads audio codecs, and any other name reads video codecs. The same name
        // is then used as the table for every update.
        List<CodecConfig> to;
        if (codecTable.equals("account_codec")) {
            to = accountManager.getAccountCodecs(account.getAccountId());
        } else {
            to = accountManager.getAccountVideoCodecs(account.getAccountId());
        }
        List<CodecInfo> resultCodecList = new ArrayList<CodecInfo>();
        int lastListOrder = 0;
        int fromSize = from.size();
        for (int i = 0; i < fromSize; i++) {
            // Each matched codec is removed from to, so after this loop to holds only stored
            // codecs the request did not mention. A duplicate id in from matches only once.
            CodecInfo codec = findAndRemoveCodec(to, from.get(i).codecId);
            if (codec != null) {
                codec.order = from.get(i).order;
                lastListOrder = from.get(i).order;
                codec.isActive = from.get(i).isActive;
                resultCodecList.add(codec);
            }
        }

        // Sort list to properly set order values
        Collections.sort(resultCodecList);
        int resultCodecsSize = resultCodecList.size();
        for (int i = 0; i < resultCodecsSize; i++) {
            // Renumbering from 1 removes gaps and ties in the requested orders. For example,
            // requested orders 2 and 5 are stored as 1 and 2.
            resultCodecList.get(i).order = (i + 1);
            accountManager.updateCodec(resultCodecList.get(i),
                    codecTable, "account_codec_id");
        }
        lastListOrder = resultCodecsSize;

        // Codecs left out of the given list are stored after it as inactive
        if (!to.isEmpty()) {
            int genericCodecListSize = to.size();
            for (int i = 0; i < genericCodecListSize; i++) {
                CodecInfo codec = (CodecInfo) to.get(i);
                codec.order = ++lastListOrder;
                codec.isActive = false;
                accountManager.updateCodec(codec,
                        codecTable, "account_codec_id");
            }
        }
    }

    /**
     * Copies the five number-rewriting fields from the account into a new AccountConfig for its id
     * and inserts it.
     */
    public static void saveNumberRewriting(Account4 account) {
        AccountManager3 accountManager =
                AccountManager3.getInstance();
        AccountConfig numberRewriting = new AccountConfig();
        numberRewriting.setAccountId(account.getAccountId());
        numberRewriting.setRewriteFullNumber(account.getNumberRewriting().isRewriteFullNumber());
        numberRewriting.setNumberRewritingNumber(account.getNumberRewriting().getNumberRewritingNumber());
        numberRewriting.setNumberRewritingEnabled(account.getNumberRewriting().isNumberRewritingEnabled());
        numberRewriting.setNumberRewritingCountry(account.getNumberRewriting().getNumberRewritingCountry());
        numberRewriting.setNumberRewritingPrefix(account.getNumberRewriting().getNumberRewritingPrefix());
        accountManager.insertNumberRewriting(numberRewriting);
    }

    /**
     * Copies the access number, enabled flag, PIN and mobile number into a new CallThroughConfig
     * for the account id and inserts it.
     */
    public static void saveAccessNumbers(Account4 account) {
        AccountManager3 accountManager = AccountManager3.getInstance();
        CallThroughConfig accessNumbers = new CallThroughConfig();
        CallThroughConfig callThroughConfig = account.getCallThroughConfig();
        accessNumbers.setAccountId(account.getAccountId());
        accessNumbers.setAccessNumber(callThroughConfig.getAccessNumber());
        accessNumbers.setEnabled(callThroughConfig.isEnabled());
        accessNumbers.setPin(callThroughConfig.getPin());
        accessNumbers.setMobileNumber(callThroughConfig.getMobileNumber());
        accountManager.insertAccessNumbers(accessNumbers);
    }

    /**
     * Linear search by codecId. It removes the first match from the caller's list, which is how
     * saveAccountCodecs tracks leftovers, and returns null when no match exists.
     */
    private static CodecInfo findAndRemoveCodec(List<CodecConfig> list, int codecId) {
        int sz = list.size();
        for (int i = 0; i < sz; i++) {
            CodecInfo codec = (CodecInfo) list.get(i);
            if (codec.codecId == codecId) {
                list.remove(codec);
                return codec;
            }
        }
        return null;
    }
}
