/*
 * Supplies a two-row section for the filter list: a title row, then a row showing the chosen month
 * that opens a time picker when tapped. The choice lives in the mutable month Calendar. The
 * picker's confirm callback writes into that same instance and rebinds the row, so reading month
 * afterwards gives the user's pick.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.show
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import java.util.Calendar

class MonthChooseAdapter (val parentFragment: Fragment):DelegateAdapter.Adapter<RecyclerView.ViewHolder>(){
  /**
   * Starts at the current time. The full date is kept, but the month row shows only the year and
   * month.
   */
  var month: Calendar = Calendar.getInstance()
  override fun getItemCount(): Int {
    return 2
  }
  // 16：标题项，64：月份项
  override fun getItemViewType(position: Int): Int {
    // Row 0 is the title (type 16). Every other row, here only row 1, is the month (type 64).
    return when(position){
      0-> 16
      else-> 64
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when(viewType){
      16-> TitleViewHolder.FACTORY.create(parent)
      else-> MonthViewHolder.create(parent)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is TitleViewHolder)
    {
      holder.setTitle("提现月份")
    }
    else if (holder is MonthViewHolder){
      holder.bindMonth(month)
      holder.itemView.onClick {
        val pickerDialogFragment = TimePickerDialogFragment()
        pickerDialogFragment.setTime(month)
        pickerDialogFragment.setType(day = false)
        pickerDialogFragment.setTimePositiveClickListener { d, cal ->
          d.dismiss()
          // Copies the picked time into the existing Calendar instead of replacing it, so any code
          // holding this reference sees the change.
          month.time=cal.time
          holder.bindMonth(month)
        }
        // Shown against parentFragment, which is why the adapter takes a fragment.
        pickerDialogFragment.show(parentFragment)
      }
    }
  }

  override fun onCreateLayoutHelper(): LayoutHelper {
    return LinearLayoutHelper()
  }
}
