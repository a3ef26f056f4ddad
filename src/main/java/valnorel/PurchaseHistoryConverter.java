package valnorel;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads purchase history records as purchases, from their signed JSON.
 */
public final class PurchaseHistoryConverter {

    private PurchaseHistoryConverter() {
    }

    /**
     * A null list gives null; a record whose JSON does not parse is logged and left out.
     */
    public static List<Purchase> fromHistoryRecords(List<PurchaseHistoryRecord> records) {
        if (records == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (PurchaseHistoryRecord record : records) {
            try {
                purchases.add(new Purchase(record.getOriginalJson(), record.getSignature()));
            } catch (JSONException e) {
                Logger.log("PurchaseHistoryConverter", e.getMessage());
            }
        }
        return purchases;
    }
}
