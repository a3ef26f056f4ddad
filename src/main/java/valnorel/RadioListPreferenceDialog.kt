/*
 * Shows a list preference as a custom dialog of radio rows. The builder's own title and buttons
 * are cleared, and the inflated layout supplies a title, a list and a cancel button. The row
 * matching the current value shows checked. A tap stores the new value and dismisses the dialog
 * only if the change listener accepts it. Cancel just dismisses.
 */
package valnorel

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import com.hayo.android.app.R

class RadioListPreferenceDialog : ListPreferenceDialogFragmentCompat() {

  private val listPreference: ListPreference
    get() = preference as ListPreference

  /**
   * Does not call super. Null title and buttons keep the alert dialog from drawing its own.
   */
  override fun onPrepareDialogBuilder(builder: AlertDialog.Builder?) {
    builder?.apply {
      setTitle(null)
      setPositiveButton(null, null)
      setNegativeButton(null, null)
    }
  }

  override fun onCreateDialogView(context: Context): View? {
    //create the ListAdapter
    val view = View.inflate(context, R.layout.custom_list_pref, null)
    val listView = view.findViewById<View>(R.id.dialog_list) as ListView
    val entries = listPreference.entries
    val value = listPreference.value
    // findIndexOfValue gives -1 when the value is null or not among the entry values, so then no
    // row shows checked.
    val index = listPreference.findIndexOfValue(value)
    val context = listPreference.context
    val listItemAdapter = RadioItemAdapter(context, R.layout.preference_list_item, R.id.list_textview_id, entries, index)
    // Example: with 8 entries on a display 2000 px high, the list is set to 1000 px and scrolls.
    // With 5 or fewer entries, or with no activity window, the layout height is kept.
    if (listItemAdapter.count > 5) {
      val metrics = DisplayMetrics()
      val windowManager = AccountUtils.getActivity(getContext())?.windowManager
      if (windowManager != null) {
        windowManager.defaultDisplay.getMetrics(metrics)
        val layoutParameters = listView.layoutParams
        layoutParameters.height = metrics.heightPixels / 2
        listView.layoutParams = layoutParameters
      }
    }
    listView.adapter = listItemAdapter
    listView.onItemClickListener = object : AdapterView.OnItemClickListener {
      override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val selectedValue = listPreference.entryValues[position] as String
        // If the listener rejects the value, nothing is saved and the dialog stays open.
        if (listPreference.callChangeListener(selectedValue)) {
          listPreference.value = selectedValue
          dialog?.dismiss()
        }
      }
    }
    listView.divider = null
    listView.dividerHeight = 0

    (view.findViewById<View>(R.id.dialog_title) as TextView).text = listPreference.title
    (view.findViewById<View>(R.id.negative) as Button).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        dialog?.dismiss()
      }
    })
    return view
  }

  /**
   * The empty body means the base class binding step does not run on the custom view.
   */
  override fun onBindDialogView(view: View) {}

  /**
   * defaultValue is the index of the row to show checked, or -1 for none.
   */
  inner class RadioItemAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: Array<CharSequence>, private val defaultValue: Int) : ArrayAdapter<CharSequence>(context, resource, textViewResourceId, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      val view = super.getView(position, convertView, parent)

      // Rows are recycled through convertView, so the check state is set on every call, both on
      // and off.
      val radioButton = (view.findViewById<View>(R.id.list_image_id) as AppCompatRadioButton)
      // Check if the current item is selected or not
      val isSelected = position == defaultValue
      // Select or deselect the radio button depending whether the current item is checked or not
      radioButton.isChecked = isSelected
      return view
    }
  }

  companion object {

    @JvmStatic
    fun newInstance(key: String) =
        RadioListPreferenceDialog().apply {
          // ARG_KEY is how the base preference dialog finds its preference.
          arguments = Bundle(1).apply {
            putString(ARG_KEY, key)
          }
        }
  }
}
