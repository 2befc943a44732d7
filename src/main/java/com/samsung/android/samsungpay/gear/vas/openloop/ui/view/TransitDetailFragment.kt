package com.samsung.android.samsungpay.gear.vas.openloop.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo
import unnamed.CardManager2
import unnamed.CompositeDisposable3
import unnamed.CreatorViewModelFactory
import androidx.databinding.DataBindingUtil as BindingInflater
import unnamed.OpenloopPreferences
import unnamed.TransitCardHistoryGroupBinding
import unnamed.TransitHelper
import unnamed.TransitMainBinding
import unnamed.TransitViewModel
import unnamed.UiSchedulers
import unnamed.WpLogger
import unnamed.lazyComposite
import unnamed.lazyViewModel

/**
 * The transit (tap and go) screen once set-up is done: the card the watch pays transit fares
 * with, and the rides paid with it, which the watch is asked for each time the screen opens and
 * which are kept in the open-loop database.
 */
class TransitDetailFragment : Fragment() {

    private lateinit var dataBinding: TransitMainBinding
    private val historyAdapter = HistoryAdapter()

    // Scoped to the hosting activity, like the guide and config screens.
    private val viewModel: TransitViewModel by lazyViewModel {
        ViewModelProvider(
            requireActivity(),
            CreatorViewModelFactory { TransitViewModel.creator(MediatorHolder.getApplication()) }
        ).get(TransitViewModel::class.java)
    }

    private val compositeDisposable by lazyComposite { CompositeDisposable3() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding =
            BindingInflater.inflate(inflater, R.layout.fragment_transit_detail, container, false)
        (activity as? SpayBaseActivity)?.actionBarHelper?.apply {
            setActionBarTitle(R.string.transportation_module)
            setActionButtonVisible(false)
        }
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The card chosen at set-up (or reported by the watch) is the one shown, with its rides.
        val enrollmentId = OpenloopPreferences.getInstance().checkTransitCard ?: ""
        WpLogger.logVerbose(FRAGMENT_TAG, "onViewCreated - card : $enrollmentId")
        dataBinding.setViewModel(CardManager2.getInstance().getCardInfoByEnrollmentId(enrollmentId))

        dataBinding.transitHistoryListview.adapter = historyAdapter
        viewModel.transitHistoriesForSpecificCard.observe(viewLifecycleOwner) { histories ->
            historyAdapter.histories = histories
            historyAdapter.notifyDataSetChanged()
            val empty = histories.isEmpty()
            dataBinding.noTransitHistory.visibility = if (empty) View.VISIBLE else View.GONE
            dataBinding.transitHistoryListview.visibility = if (empty) View.GONE else View.VISIBLE
        }
        viewModel.setEnrollmentIdForSpecificCard(enrollmentId)

        dataBinding.transitGuide.setOnClickListener {
            startActivity(TransitHelper.createTransitIntent(requireContext(), "guide_only"))
        }

        requestTransitHistory()
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Asks the watch for the rides it paid; they reach the open-loop database, whose list this
     * screen observes. A failure leaves the rides already kept on the screen.
     */
    private fun requestTransitHistory() {
        val disposable = viewModel.requestTransitHistory(requireActivity())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                WpLogger.logVerbose(FRAGMENT_TAG, "requestTransitHistory success")
            }) { throwable ->
                WpLogger.logDebug(FRAGMENT_TAG, "requestTransitHistory fail, message : ${throwable.message}")
            }
        compositeDisposable.add(disposable)
    }

    /**
     * The rides grouped by date: a row with only the date is the heading of that date's rides.
     */
    private class HistoryAdapter : BaseAdapter() {
        var histories: List<TransitHistoryInfo> = emptyList()

        override fun getCount(): Int = histories.size

        override fun getItem(position: Int): TransitHistoryInfo = histories[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getViewTypeCount(): Int = 2

        override fun getItemViewType(position: Int): Int =
            if (getItem(position).time == null) VIEW_TYPE_DATE else VIEW_TYPE_RIDE

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val info = getItem(position)
            val inflater = LayoutInflater.from(parent.context)
            if (getItemViewType(position) == VIEW_TYPE_DATE) {
                val binding = TransitCardHistoryGroupBinding.inflate(inflater, parent, false)
                binding.setTransitHistoryInfo(info)
                binding.executePendingBindings()
                return binding.root
            }
            val view = convertView
                ?: inflater.inflate(R.layout.transit_card_history_item, parent, false)
            view.findViewById<TextView>(R.id.transit_history_item_station).text = info.station
            view.findViewById<TextView>(R.id.transit_history_item_time).text = info.time
            return view
        }
    }

    companion object {
        const val FRAGMENT_TAG = "TransitDetailFragment"
        private const val VIEW_TYPE_DATE = 0
        private const val VIEW_TYPE_RIDE = 1
    }
}
