/*
 * Binds a list of attribute records to list rows, one row per record, each showing four text
 * fields. A row is inflated only when no recycled view is passed in, and its four text views are
 * then cached in a holder stored as the row's tag. Recycled rows reuse that holder and only get
 * new text, which avoids repeated view lookups.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.paymentoperation.controller.attribute.GearInfoAttribute

class GearInfoAdapter(private var mContext: Context, private var mGearInfoList: List<GearInfoAttribute>) :
    BaseAdapter() {
    override fun getCount(): Int {
        return mGearInfoList.size
    }

    override fun getItem(position: Int): Any {
        return mGearInfoList[position]
    }

    /**
     * The position doubles as the id, so an id follows the slot rather than the record when the
     * list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var mconvertView = convertView
        val holder: ListItemHolder
        if (mconvertView == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mconvertView = inflater.inflate(R.layout.help_gear_info_change_list_item, parent, false)
            holder = ListItemHolder()
            holder.mGearInfoISO = mconvertView.findViewById(R.id.gear_info_iso) as TextView?
            holder.mGearInfoCSC = mconvertView.findViewById(R.id.gear_info_csc)
            holder.mGearInfoMCC = mconvertView.findViewById(R.id.gear_info_mcc)
            holder.mGearInfoMNC = mconvertView.findViewById(R.id.gear_info_mnc)
            mconvertView.tag = holder
        } else {
            // A recycled view must be one this adapter inflated earlier, or its tag is not a
            // ListItemHolder and the cast throws.
            holder = mconvertView.tag as ListItemHolder
        }
        val attribute = mGearInfoList[position]
        // The non-null assertions rely on the layout containing all four ids; a missing one throws
        // here.
        holder.mGearInfoISO!!.text = attribute.iso
        holder.mGearInfoCSC!!.text = attribute.csc
        holder.mGearInfoMCC!!.text = attribute.mcc
        holder.mGearInfoMNC!!.text = attribute.mnc
        return mconvertView
    }

    internal class ListItemHolder {
        var mGearInfoISO: TextView? = null
        var mGearInfoCSC: TextView? = null
        var mGearInfoMCC: TextView? = null
        var mGearInfoMNC: TextView? = null
    }
}
