/*
 * Shows recording names in a RecyclerView, where each row has a name, a selection checkbox or a
 * lock icon, and a divider. createItemViewHolder inflates the rows and the inner holder's bind
 * fills them. bind reads the adapter's shared selectedItems set and locked flag. selectAll and
 * setLocked change that state and then rebind every row through notifyDataSetChanged. A tap on a
 * name goes to clickHandler and a tap on a lock goes to lockedItemClickedHandler. Each checkbox
 * change tells selectionHandler whether anything is still selected.
 */
package valnorel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.hayo.android.app.R
import com.valnorel.android.util.themeframework.customviews.CustomCheckBox
import com.valnorel.android.util.themeframework.customviews.CustomImageView
import com.valnorel.android.util.themeframework.customviews.CustomTextView
import java.util.TreeSet

class RecordingsAdapter(
    private var lockedItemClickedHandler: LockedItemClickListener,
    private var recordings: List<String>,
    private val clickHandler: (String) -> Unit,
    private val selectionHandler: (Boolean) -> Unit,
    private val selectionEnabled: Boolean
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * TreeSet keeps names unique and sorted, so duplicate names share one selection and
     * getSelectedRecordings returns them in string order.
     */
    private val selectedItems: MutableSet<String> = TreeSet()
    /**
     * While true, rows show a lock instead of a checkbox and names ignore taps; it starts false.
     */
    private var locked = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder is the only place holders are made; viewType
        // is not used.
        bindItem(holder as RecordingItemViewHolder, position)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        unbindItem(holder as RecordingItemViewHolder)
    }

    fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecordingItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recorded_calls_item, parent, false)
        return RecordingItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recordings.size
    }

    fun bindItem(holder: RecordingItemViewHolder, position: Int) {
        holder.bind(recordings[position], selectionEnabled)
    }

    fun unbindItem(holder: RecordingItemViewHolder) {
        val checkBox = holder.itemView
            .findViewById<CustomCheckBox>(R.id.recordingsListItemCheckBox)
        // Dropping the listener before reuse means the isChecked assignment in the next bind
        // cannot add or remove the previous row's name.
        checkBox.setOnCheckedChangeListener(null)
        super.onViewRecycled(holder)
    }

    fun getSelectedRecordings(): List<String> {
        // Returns a copy, so later checkbox changes don't alter a list already handed out.
        return selectedItems.toList()
    }

    fun selectAll() {
        // bind then shows every row as checked. selectAll itself does not call selectionHandler.
        selectedItems.addAll(recordings)
        notifyDataSetChanged()
    }

    fun setLocked(lock: Boolean) {
        locked = lock
        // Rebinding is what swaps checkboxes for locks. selectedItems is kept, so unlocking brings
        // back the earlier checks.
        notifyDataSetChanged()
    }

    inner class RecordingItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(itemName: String, selectionEnabled: Boolean) {
            // When selection is off and the list is unlocked, neither branch runs, and the
            // checkbox's visibility is left as it is. An unlocked row hides the lock.
            if (!locked) {
                itemView.findViewById<CustomImageView>(R.id.recordingsListItemLock).visibility =
                    View.GONE
                itemView.findViewById<CustomImageView>(R.id.recordingsListItemLock)
                    .setOnClickListener(null)
            }
            // With selection on and unlocked, the checkbox shows the set's state, and isChecked is
            // assigned before the new listener is attached.
            if (selectionEnabled && !locked) {
                itemView.findViewById<CustomCheckBox>(R.id.recordingsListItemCheckBox).visibility =
                    View.VISIBLE
                itemView.findViewById<CustomCheckBox>(R.id.recordingsListItemCheckBox).isChecked =
                    selectedItems.contains(itemName)
                itemView.findViewById<CustomCheckBox>(R.id.recordingsListItemCheckBox)
                    .setOnCheckedChangeListener { _, isChecked ->
                        // Skip the check animation
                        if (!UiCompat.supportsCheckAnimation()) {
                            itemView.findViewById<CustomCheckBox>(R.id.recordingsListItemCheckBox)
                                .jumpDrawablesToCurrentState()
                        }
                        if (isChecked) {
                            // Toggling edits the shared set keyed by name rather than by position.
                            selectedItems.add(itemName)
                        } else {
                            selectedItems.remove(itemName)
                        }
                        // Reports true while at least one name remains; unchecking the last one
                        // reports false.
                        selectionHandler(selectedItems.size != 0)
                    }
            } else if (locked) {
                itemView.findViewById<CustomCheckBox>(R.id.recordingsListItemCheckBox).visibility =
                    View.GONE
                itemView.findViewById<CustomImageView>(R.id.recordingsListItemLock).visibility =
                    View.VISIBLE
                itemView.findViewById<CustomImageView>(R.id.recordingsListItemLock)
                    .setOnClickListener { lockedItemClickedHandler.onLockedItemClicked() }
            }
            itemView.findViewById<CustomTextView>(R.id.recordingsListItemName).text = itemName
            // Locked names get no click handler, so tapping them does nothing.
            if (locked) itemView.findViewById<CustomTextView>(R.id.recordingsListItemName)
                .setOnClickListener(null)
            else itemView.findViewById<CustomTextView>(R.id.recordingsListItemName)
                .setOnClickListener { clickHandler(itemName) }
            // The divider background is reset and tinted on every bind, so a reused row never
            // keeps a stale drawable.
            itemView.findViewById<View>(R.id.recordingsListItemDivider)
                .setBackgroundResource(R.drawable.preference_list_divider)
            DrawableTint.applyTint(
                itemView.findViewById<View>(R.id.recordingsListItemDivider)
                    .background, R.drawable.preference_list_divider
            )
        }
    }

    interface LockedItemClickListener {
        fun onLockedItemClicked()
    }
}
