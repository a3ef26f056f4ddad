/*
 * A confirmation dialog whose constructor only stores the file names, the folder and the callback;
 * all the work happens in the positive click, after the base class has handled it.
 */
package valnorel;

import android.app.Dialog;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * Asks before deleting the chosen recordings; yes deletes them from the recordings folder and
 * tells the screen to reload.
 */
public class DeleteRecordingsController extends BaseDialogController {

    public interface Callback {
        void onRecordingsChanged();
    }

    /**
     * Plain file names resolved against recordingsDir, not paths; an empty list deletes nothing
     * but still fires the callback.
     */
    private final List<String> recordings;
    private final File recordingsDir;
    private final Callback callback;

    public DeleteRecordingsController(List<String> recordings, File recordingsDir, Callback callback) {
        super("DeleteRecordingsDialog");
        this.recordings = recordings;
        this.recordingsDir = recordingsDir;
        this.callback = callback;
    }

    /**
     * Each name is deleted in turn. A failed delete, such as a file already gone, is only logged
     * and the loop goes on, so the callback runs even when some or all deletions failed.
     */
    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        for (String recording : recordings) {
            if (!new File(recordingsDir, recording).delete()) {
                Logger.log("DeleteRecordings", "Cannot delete " + recording);
            }
        }
        callback.onRecordingsChanged();
    }

}
