/*
 * Shows the audio files in the call recordings directory and lets the user play, select, share and
 * delete them. onCreate calls loadRecordings, which lists the directory and passes the files to
 * setRecordings, where a new RecordingsAdapter is built on every reload. Adapter callbacks set
 * hasSelection and call invalidateOptionsMenu, and onPrepareOptionsMenu then builds the menu from
 * hasSelection and the adapter's item count. Deleting goes through DeleteRecordingsController,
 * whose onRecordingsChanged callback reloads the list. FeatureFlags.isProFeatureM decides whether
 * the adapter is locked; clicking a locked item opens the premium screen.
 */
package com.valnorel.android.preferences

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.hayo.android.app.R
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.ui.RecordingsHelpActivity

import java.io.File

import valnorel.ActionBarHelper
import valnorel.BaseActivity
import valnorel.ConfigItemFactory
import valnorel.DeleteRecordingsController
import valnorel.FeatureFlags
import valnorel.IconLoader
import valnorel.ListUtils
import valnorel.ModuleRegistry
import valnorel.RecordingsAdapter
import valnorel.ScreenLauncher
import valnorel.SnackbarFactory
import valnorel.ToastHelper
import valnorel.create
import valnorel.isAudioRecording
import valnorel.removeOnGlobalLayoutListener

class CallRecordingPreference : BaseActivity(), RecordingsAdapter.LockedItemClickListener, DeleteRecordingsController.Callback {
    /**
     * Replaced by each reload; it stays uninitialized when the directory cannot be listed, so
     * readers check isInitialized first.
     */
    private lateinit var callRecordingsAdapter: RecordingsAdapter
    /**
     * Cleared by every reload and set by the adapter callback or by select-all; share and delete
     * appear in the menu only while it is true.
     */
    private var hasSelection = false
    /**
     * Resolved once, when the activity instance is constructed, which is before onCreate runs.
     */
    private val recordingsDir: File = File(create().getCallRecordingsPath())
    private val app = ValnorelApp.getInstance()
    /**
     * These getters call findViewById on every access, so they only work after setContentView.
     */
    private val my_toolbar: View get() = findViewById(R.id.my_toolbar)
    private val text_hint: TextView get() = findViewById(R.id.text_hint)
    private val recordedCallsRecyclerView: RecyclerView get() = findViewById(R.id.recordedCallsRecyclerView)


    /**
     * Runs again after each invalidateOptionsMenu. Example: 5 recordings, nothing selected, flag
     * off, settings shown gives help, settings and select-all; selecting an item adds share and
     * delete.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu.add("Overflow")
        // Clearing removes the item added just above and any items from the superclass, so only
        // the items added below remain.
        menu.clear()
        menu.add(Menu.NONE, MENU_OPTION_HELP, 4, getString(R.string.menu_help))
        if (ConfigItemFactory.isCallsSettingShown(this)) {
            menu.add(Menu.NONE, MENU_OPTION_SETTINGS, 3, getString(R.string.config_label_settings))
        }
        if (::callRecordingsAdapter.isInitialized && callRecordingsAdapter.itemCount != 0) {
            if (!FeatureFlags.isProFeatureM()) {
                menu.add(Menu.NONE, MENU_OPTION_SELECT_ALL, Menu.NONE, getString(R.string.recordings_menu_select_all))
            }
            if (hasSelection) {
                menu.add(Menu.NONE, MENU_OPTION_SHARE, Menu.NONE, getString(R.string.recordings_menu_share))
                menu.add(Menu.NONE, MENU_OPTION_DELETE, Menu.NONE, getString(R.string.recordings_menu_delete))
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_OPTION_DELETE -> {
                confirmDelete(callRecordingsAdapter.getSelectedRecordings())
                return true
            }
            MENU_OPTION_SHARE -> {
                shareRecordings(callRecordingsAdapter.getSelectedRecordings())
                return true
            }
            // Help opens the help screen and then uses the superclass result instead of returning
            // true.
            MENU_OPTION_HELP -> openHelpActivity()
            MENU_OPTION_SELECT_ALL -> {
                callRecordingsAdapter.selectAll()
                // Only the field is set here; the share and delete items appear the next time the
                // menu is prepared.
                hasSelection = true
                return true
            }
            MENU_OPTION_SETTINGS -> {
                // The setting is checked again at click time; if it is no longer shown, the item
                // is reported as not handled.
                if (ConfigItemFactory.isCallsSettingShown(this)) {
                    ScreenLauncher.launch(this, 107, emptyMap())
                    return true
                }
                return false
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by DeleteRecordingsController after a deletion; reloading builds a fresh adapter with
     * no selection, and the menu is rebuilt to match.
     */
    override fun onRecordingsChanged() {
        loadRecordings()
        invalidateOptionsMenu()
    }


    /**
     * Keeps the adapter's lock in step with the flag. It runs in onCreate and onResume, so a flag
     * change takes effect when the user returns.
     */
    private fun updateSelectAllState() {
        if (!::callRecordingsAdapter.isInitialized) {
            return
        }
        if (!FeatureFlags.isProFeatureM()) {
            callRecordingsAdapter.setLocked(false)
        } else {
            callRecordingsAdapter.setLocked(true)
        }
    }

    /**
     * setContentView must come before loadRecordings, because the view getters need the inflated
     * layout.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_recording)
        loadRecordings()
        setSupportActionBar(findViewById(R.id.my_toolbar))
        ActionBarHelper.setup(
            supportActionBar!!, this
        )
        tintOverflowIcon()
        if (FeatureFlags.isProFeatureM()) {
            showPremiumScreen()
        }
        updateSelectAllState()
        showHelpSnackbar()
    }

    /**
     * The snackbar is anchored to the toolbar and stays until dismissed; its action opens the help
     * screen.
     */
    private fun showHelpSnackbar() {
        SnackbarFactory.make(
            my_toolbar,
            R.string.call_recordings_snackbar_help_message,
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction(R.string.call_recordings_snackbar_help_action_title) { openHelpActivity() }
            .show()
    }

    private fun openHelpActivity() {
        startActivity(Intent(this, RecordingsHelpActivity::class.java))
    }

    private fun showPremiumScreen() {
        IconLoader.showPremiumScreen(this)
    }

    public override fun onResume() {
        super.onResume()
        updateSelectAllState()
    }

    /**
     * There are three outcomes. If the directory cannot be listed, an error hint is shown and the
     * adapter is left untouched. If it is empty, an HTML hint is shown and an empty adapter is
     * built. Otherwise only audio files are kept: with 3 files of which 2 are audio, the list
     * shows 2; with no audio files at all, the list is visible but empty and the hint is hidden.
     */
    private fun loadRecordings() {
        hasSelection = false
        val files: Array<File>
        if (recordingsDir.listFiles() != null) {
            files = recordingsDir.listFiles() ?: emptyArray()
            val size = files.size
            if (size == 0) {
                text_hint.visibility = View.VISIBLE
                val noCallRecordsHint = resources.getString(R.string.no_call_records_hint)
                text_hint.text = HtmlCompat.fromHtml(noCallRecordsHint, HtmlCompat.FROM_HTML_MODE_LEGACY)
                recordedCallsRecyclerView.visibility = View.GONE
                // An empty adapter is still built, so the menu check sees an item count of 0.
                setRecordings(emptyList(), true)
            } else {
                text_hint.visibility = View.GONE
                recordedCallsRecyclerView.visibility = View.VISIBLE
                val callsRecorded = ArrayList<File>()
                for (file in files) {
                    if (file.isAudioRecording()) {
                        callsRecorded.add(file)
                    }
                }
                // The adapter is assigned again on every reload because setRecordings creates a
                // new instance each time.
                recordedCallsRecyclerView.layoutManager = LinearLayoutManager(this)
                setRecordings(callsRecorded, true)
                recordedCallsRecyclerView.adapter = callRecordingsAdapter
                recordedCallsRecyclerView.setHasFixedSize(false)
            }
        } else {
            text_hint.visibility = View.VISIBLE
            text_hint.text = getString(R.string.error_msg_cannot_read_recordings_location)
        }
    }

    /**
     * Builds the adapter from an immutable copy of the list. One lambda plays a file by name and
     * the other reports selection changes; both callers pass true for newData.
     */
    private fun setRecordings(files: List<File>, newData: Boolean) {
        callRecordingsAdapter = RecordingsAdapter(
            this,
            ListUtils.immutableCopy(files),
            { fileName: String ->
                playRecording(
                    fileName
                )
            },
            { hasSelection: Boolean ->
                setHasSelection(
                    hasSelection
                )
            },
            newData
        )
    }

    /**
     * A repeated true is ignored, which avoids rebuilding the menu on every extra selection, while
     * false is always applied. Example: true, true, false rebuilds the menu twice.
     */
    private fun setHasSelection(hasSelection: Boolean) {
        if (this.hasSelection && hasSelection) {
            return
        }
        this.hasSelection = hasSelection
        invalidateOptionsMenu()
    }


    /**
     * Builds a FileProvider content URI and grants read access to the handling app. A warning
     * toast appears both when no activity matches and when starting the activity throws.
     */
    private fun playRecording(fileName: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val file = File("$recordingsDir/$fileName")
        intent.setDataAndType(
            FileProvider.getUriForFile(this, "com.hayo.android.app.provider.file", file),
            "audio/*"
        )
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val matched = packageManager.queryIntentActivities(intent, 0)
        if (matched.size > 0) {
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                ToastHelper.showWarning(R.string.no_app_to_handle_intent)
            }
        } else {
            ToastHelper.showWarning(R.string.no_app_to_handle_intent)
        }
    }

    /**
     * The overflow button does not exist in the view tree yet during onCreate, so tinting waits
     * for layout passes.
     */
    private fun tintOverflowIcon() {
        val overflowDescription = getString(R.string.accessibility_overflow)
        val decorView = window.decorView as ViewGroup
        val listener = OverflowIconTinter(decorView, overflowDescription)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Passes this activity as the controller's callback, so a completed deletion comes back
     * through onRecordingsChanged.
     */
    private fun confirmDelete(recordings: List<String>) {
        val deleteDialog = DeleteRecordingsController(recordings, recordingsDir, this)
        val builder = deleteDialog.dialogData.setTitle(getString(R.string.delete_recorded_file))
        builder.setNegativeText(getString(R.string.button_cancel))
        deleteDialog.showDialog(supportFragmentManager)
    }

    /**
     * Every selected file must exist and be readable. Example: with 3 selected and the second
     * missing, a toast is shown and nothing is shared.
     */
    private fun shareRecordings(recordings: List<String>) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.call_recording))
        val uris = ArrayList<Uri?>()

        for (recording: String in recordings) {
            val file = File(recordingsDir, recording)
            if (file.exists() && file.canRead()) {
                val uri = FileProvider.getUriForFile(
                    this,
                    "com.hayo.android.app.provider.file",
                    file
                )
                uris.add(uri)
            } else {
                Toast.makeText(
                    app.applicationContext,
                    R.string.attachment_error,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        // Assigning flags replaces any earlier flags; NEW_TASK is then added on top.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                app.applicationContext,
                R.string.no_email_client,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Called by the adapter when a locked item is tapped.
     */
    override fun onLockedItemClicked() {
        showPremiumScreen()
    }

    /**
     * Finds the overflow button by its accessibility content description, recolours it, and
     * unregisters itself once this succeeds; layouts that find no match leave it registered.
     */
    private class OverflowIconTinter(
        private val decorView: ViewGroup,
        private val overflowDescription: String,
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val outViews = ArrayList<View>()
            decorView.findViewsWithText(
                outViews, overflowDescription,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION
            )
            if (outViews.isEmpty()) {
                return
            }
            // The first match is cast to AppCompatImageView; a view of any other type would throw
            // here.
            val overflow = outViews[0] as AppCompatImageView
            overflow.setImageResource(R.drawable.ic_more_vert_white_24dp)
            val moduleRegistry = ModuleRegistry.getInstance()
            val color = moduleRegistry.getColor(R.color.reverse_primary_light)
            // MULTIPLY scales the white icon's channels by the colour, so the icon takes on that
            // colour.
            overflow.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            decorView.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Item ids tell the selected menu entries apart in onOptionsItemSelected.
     */
    companion object {
        private const val MENU_OPTION_DELETE = 2
        private const val MENU_OPTION_HELP = 4
        private const val MENU_OPTION_SELECT_ALL = 0
        private const val MENU_OPTION_SETTINGS = 3
        private const val MENU_OPTION_SHARE = 1
    }
}
