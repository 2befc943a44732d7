/*
 * Shows the terms to agree to as one checkbox per term and enables Next only when every box is
 * checked. An agree-all box sets every term box at once. A detail link on each term opens a web
 * view with that term's content. onCreateView must set the shared view model and the binding
 * before sendPrecontractEmail and initView run, because both use them. initView also assigns the
 * button, scroll view and divider that checkEnableNext needs. Every Rx subscription goes into
 * disposables, which onDestroyView clears before the binding is released.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList
import com.samsung.android.samsungpay.gear.ui.common.SimpleWebViewActivity

class TncFragment : Fragment() {

    /**
     * Taken from the hosting activity's ViewModel store, so it is shared with other fragments of
     * that activity.
     */
    lateinit var mViewModel: PersonalInfoViewModel
    private var _binding: SolarisTncFragmentBinding? = null
    private val disposables = CompositeDisposable3()
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var mNextBtn: Button
    private lateinit var scrollView: ScrollView
    private lateinit var divider: View

    /**
     * Holds one box per drawn term, in drawing order; checkEnableNext and the agree-all box both
     * read it.
     */
    private val checkBoxes = ArrayList<CheckBox>()

    @SuppressLint("CheckResult")
    fun getTncList() {
        context ?: return
        checkBoxes.clear()
        // Loads on the io scheduler and delivers on the main thread; keeping the disposable lets
        // onDestroyView cancel a load still in progress.
        val disposable = mViewModel.getTermsInfo(context)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(Schedulers.mainThread())
            .subscribe(
                { term -> drawTermsItem(term) },
                // errors are ignored
                { {} })
        disposables.add(disposable)
    }

    fun drawTermsItem(data: ProvTermsInfoList) {
        context ?: return

        val detailText = getString(R.string.terms_details)
        val text = SpannableStringBuilder(detailText)
        // The same underlined builder is set as the detail text on every term item.
        text.setSpan(
            UnderlineSpan(),
            0,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Flattens the termsList of every terms group into one sequence and appends one item view
        // per entry to tncContents.
        data.terms.flatMap { it.termsList }.forEach { term ->
            WpLogger.logAsVerbose("activity", "termItem:${term?.name}")
            val itemBinding =
                TncItemBinding.inflate(LayoutInflater.from(context), binding.tncContents, false)
            binding.tncContents.addView(itemBinding.root)
            checkBoxes.add(itemBinding.checkBox)
            val checkBox = itemBinding.checkBox
            // A null term leaves the checkbox with no text.
            checkBox.text = term?.name
            checkBox.setOnClickListener {
                checkEnableNext()
            }
            itemBinding.detailText.text = text
            itemBinding.detailText.setOnClickListener {
                // Only the first detail entry is opened. A null or empty list, or null
                // contents, passes an empty string.
                val termUrl = term?.termsDetailList?.firstOrNull()?.contents
                goToTnCDetailViaSimpleWebView(termUrl.orEmpty())
                SpayCommonUtils.logBigData("DE002", "DE009", -1L, null)
            }
        }

    }

    /**
     * Enables Next and checks agree-all only if there is at least one box and all of them are
     * checked. For example, with three boxes and one unchecked, Next is disabled and agree-all is
     * cleared.
     */
    fun checkEnableNext() {
        if (checkBoxes.isEmpty()) {
            mNextBtn.isEnabled = false
            binding.tncAgreeAllCheckbox.isChecked = false
        } else {
            for (check in checkBoxes) {
                if (!check.isChecked) {
                    mNextBtn.isEnabled = false
                    binding.tncAgreeAllCheckbox.isChecked = false
                    return
                }
            }
            mNextBtn.isEnabled = true
            binding.tncAgreeAllCheckbox.isChecked = true
            // Scrolls down by the divider's top offset within its parent, bringing the agree area
            // into view.
            scrollView.smoothScrollBy(
                0,
                divider.top
            )
        }
    }
    
    private fun goToTnCDetailViaSimpleWebView(content: String) {
        context ?: return
        // Nothing opens when the provider returns null, even though the intent below always
        // targets SimpleWebViewActivity.
        ActivityClassProvider.getWebViewsActivityClass() ?: return
        val bundle = Bundle()
        activity?.let {
            val intent = Intent(it, SimpleWebViewActivity::class.java)
            // The content travels inside a nested bundle under "bundle", next to a string flag
            // "true".
            bundle.putString("content", content)
            intent.putExtra(
                "is_from_tnc_activity",
                "true"
            )
            intent.putExtra("bundle", bundle)
            it.startActivity(intent)
        }
    }

    fun initView() {
        binding.tncDesc.text = String.format(
            getString(R.string.samsung_pay_tnc_description),
            getString(R.string.app_name)
        )
        getTncList()
        binding.nextButton.let { btn ->
            mNextBtn = btn
        }
        // Next starts disabled until checkEnableNext finds every box checked.
        mNextBtn.isEnabled = false
        mNextBtn.setOnClickListener {
            // Only records the signature through the view model and logs it; this listener does no
            // navigation.
            mViewModel.markTncSigned()
            SpayCommonUtils.logBigData("DE002", "DE008", -1L, null)
        }

        binding.tncScrollView.let {
            scrollView = it
        }
        binding.tncAgreeAreaDivider.let {
            divider = it
        }
        binding.tncAgreeAllCheckbox.isChecked = false
        // Copies the agree-all box's new state to every term box, so unchecking it clears them
        // all, then re-evaluates Next.
        binding.tncAgreeAllCheckbox.setOnClickListener { v ->
            val box = v as CheckBox
            checkBoxes.forEach {
                val isCheck = box.isChecked
                it.isChecked = isCheck
            }
            checkEnableNext()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel = ViewModelProviders.of(requireActivity())
            .get(PersonalInfoViewModel::class.java)
        this.mViewModel = viewModel

        _binding = SolarisTncFragmentBinding.inflate(inflater, container, false)
        // Both calls below depend on mViewModel and _binding being assigned above.
        sendPrecontractEmail()
        initView()
        TokenEventLogger.log("N_Card_ToS")
        return binding.root
    }

    override fun onDestroyView() {
        // Subscriptions are disposed first so no callback runs after the binding is set to null.
        disposables.clear()
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        // Re-checks the boxes whenever the fragment returns to the foreground, for example after
        // the detail web view closes.
        checkEnableNext()
        super.onResume()
    }


    fun sendPrecontractEmail() {

        // Runs only while the preference is unset. Success stores the emitted flag and an error
        // stores false, so a later creation checks again.
        if (!SolarisPreferences.getInstance().isSendPrecontractEmail) {
            val disposable =
                mViewModel.checkPreContract(context)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(Schedulers.mainThread())
                    .subscribe(
                        { SolarisPreferences.getInstance().setSendPrecontractEmail(it) },
                        { SolarisPreferences.getInstance().setSendPrecontractEmail(false) }
                    )
            disposables.add(disposable)
        }
    }


}
