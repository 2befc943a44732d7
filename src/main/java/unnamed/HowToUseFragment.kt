/*
 * Builds a help screen of up to four numbered steps, each an image and a caption, choosing which
 * steps appear and which images and strings they use from the service type, the watch model and
 * feature checks. onCreateView collects the four image and four text views into lists, then
 * initLayout picks the steps and calls addStep for each, which fills the slot at index and
 * advances it. After the last step, a touch listener is attached to that step's image. onResume
 * logs an event, records the fragment tag and sets the action bar title.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.SpayGearUtils
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import com.samsung.android.samsungpay.gear.ui.setting.HelpActivity

class HowToUseFragment : Fragment() {
    companion object
    
    var mView: View? = null
    /**
     * Number of steps added so far, which is also the slot addStep fills next; reset to 0 in
     * onCreateView.
     */
    private var index = 0
    /**
     * Kept so each new countdown toast can cancel the previous one instead of queueing behind it.
     */
    private var lastToast: Toast? = null
    /**
     * Hold the four image and four caption slots in step order; filled in onCreateView before
     * initLayout reads them.
     */
    private var imageViews = ArrayList<ImageView>()
    private var textViews = ArrayList<TextView>()
    
    // Tapping the last step image 20 times enables debug mode
    @SuppressLint("ClickableViewAccessibility")
    private fun addHiddenDebugMenuOnLastItem() {
        // Attached only when debug mode is off, and to imageViews[index-1], the last step added,
        // so at least one step must have been added first.
        if (!ActivityUtil.isDebugModeEnabled()) {
            imageViews[index-1].setOnTouchListener(object : View.OnTouchListener {
                var clickCount = 0
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Counts every MotionEvent delivered, so the down, move and up events of one
                    // tap each add one.
                    clickCount++
                    val activity = activity ?: return false
                    // On counts 16 to 19 a toast shows the remaining count, e.g. count 17 gives 3
                    // more clicks.
                    if (clickCount in 16..19) {
                        lastToast?.cancel()
                        lastToast = Toast.makeText(activity, "Enable debug mode : " + (20 - clickCount) + " more clicks to go!", Toast.LENGTH_SHORT)
                            .apply { show() }
                    }
                    // From count 20 onward, cancels the countdown toast, shows the completion
                    // toast and calls resetToHome on the host, which must be a HelpActivity.
                    if (clickCount >= 20) {
                        lastToast?.cancel()
                        Toast.makeText(activity, "Debug mode has been enabled !!", Toast.LENGTH_SHORT).show()
                        (activity as HelpActivity).resetToHome()
                    }
                    // Returning false leaves the event unconsumed.
                    return false
                }
            })
        }
    }
    
    /**
     * Fills slot index: a positive drawable ID sets the image background and, for listed
     * drawables, one of four size pairs; a non-empty string sets the caption prefixed with the
     * step number. index advances even when both are skipped, and a fifth call would go past the
     * four slots.
     */
    private fun addStep(drawableResID: Int, contentString: String) {
        
        if (drawableResID > 0) {
            val imageView = imageViews[index]
            imageView.setBackgroundResource(drawableResID)
            imageView.visibility = View.VISIBLE
            
            val params = imageView.layoutParams
            // Drawables not listed here keep the size from the layout.
            when (drawableResID) {
                R.drawable.pay_compapp_howto_key_1, R.drawable.pay_compapp_howto_key_2 -> {
                    params.width = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_1_width).toInt()
                    params.height = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_1_height).toInt()
                    imageView.layoutParams = params
                }
                
                R.drawable.pay_compapp_howto_bezel, R.drawable.pay_compapp_image_swipe -> {
                    params.width = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_2_width).toInt()
                    params.height = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_2_height).toInt()
                    imageView.layoutParams = params
                }
                
                R.drawable.pay_compapp_image_tap_pay -> {
                    params.width = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_3_width).toInt()
                    params.height = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_3_height).toInt()
                    imageView.layoutParams = params
                }
                
                R.drawable.pay_compapp_image_nfc_only_2, R.drawable.pay_compapp_image_nfc_only_1, R.drawable.pay_compapp_image_mst_nfc_2, R.drawable.cn_how_to_use_4 -> {
                    params.width = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_4_width).toInt()
                    params.height = resources.getDimension(R.dimen.spay_howto_how_to_use_samsung_pay_image_4_height).toInt()
                    imageView.layoutParams = params
                }
            }
        }
        
        if (contentString.length > 0) {
            // The step number is index + 1, so the first step reads "1." followed by the text.
            textViews[index].text = java.lang.String.format((index + 1).toString() + "." + contentString)
            textViews[index].visibility = View.VISIBLE
        }
        
        index++
    }
    
    private fun customizeActionBar() {
        val activity = activity
        // A null activity leaves the helper null and skips this title call; the HelpActivity cast
        // below still needs an attached HelpActivity.
        val spayBaseActivity = activity as SpayBaseActivity?
        val actionBarHelper = spayBaseActivity?.actionBarHelper
        actionBarHelper?.setActionBarTitle(R.string.help_how_to_use)
        (getActivity() as HelpActivity).setTitle(R.string.help_how_to_use)
    }
    
    private fun initLayout() {
        val isNoBezelModel = SpayGearUtils.isNoBezelModel
        val isWaterModel = GearManagerChecker.isActivatedWearOSPlugin()
        
        // The CN service type always gets the same four steps with fixed images and strings.
        if ("SERVICE_TYPE_CN" == ServiceTypeHelper.getServiceType()) {
            var stringResID = R.string.howtouse_using_intro_1_water
            addStep(R.drawable.cn_how_to_use_1, getString(stringResID))
            stringResID = R.string.howtouse_using_intro_2_water
            addStep(R.drawable.cn_how_to_use_2, getString(stringResID))
            stringResID = R.string.howtouse_using_intro_3_water
            addStep(R.drawable.cn_how_to_use_3, getString(stringResID))
            stringResID = R.string.howtouse_using_intro_4_place_top_of_watch
            addStep(R.drawable.cn_how_to_use_4, getString(stringResID))
        } else {
            var stringResID = R.string.howtouse_using_intro_1_tizen
            var drawableResID = R.drawable.pay_compapp_howto_key_1
    
            // Water models swap both the step 1 image and its text.
            if (isWaterModel) {
                drawableResID = R.drawable.pay_compapp_howto_key_2
                stringResID = R.string.howtouse_using_intro_1_water
            }
    
            addStep(drawableResID, getString(stringResID))

            stringResID = getHowToUse2StringResID(isWaterModel, isNoBezelModel)
    
            // Step 2 is shown only while FEATURE_SINGLE_CARD is off; its image depends on the
            // bezel, its text was chosen above.
            if (!FeatureFlags.isEnabled("FEATURE_SINGLE_CARD") ) {
                drawableResID = if (isNoBezelModel) {
                    R.drawable.pay_compapp_image_swipe
                } else {
                    R.drawable.pay_compapp_howto_bezel
                }
        
                addStep(drawableResID, getString(stringResID))
            }
            
            // Step 3 appears only on MST-capable, non-water models.
            if (ActivityUtil.isMstSupported() && !isWaterModel) {
                drawableResID = R.drawable.pay_compapp_image_tap_pay
                stringResID = R.string.howtouse_using_3
                addStep(drawableResID, getString(stringResID))
            }
    
            // Step 4 is always added. Example: a non-water MST model with a bezel and the flag off
            // gets key_1, bezel, tap_pay and mst_nfc_2, four steps; a water no-bezel model with
            // the flag on gets two.
            stringResID = getHowToUse4StringResID(isWaterModel)
            drawableResID = getHowToUse4ImageResID(isWaterModel)

            addStep(drawableResID, getString(stringResID))
            
        }
        // Runs after all steps so index-1 points at the last one.
        addHiddenDebugMenuOnLastItem()
    }
    
    /**
     * Picks the step 2 text from a two-by-two table of the water and no-bezel flags.
     */
    private fun getHowToUse2StringResID(isWaterModel: Boolean, isNoBezelModel: Boolean): Int {
        return if (isWaterModel) {
            if (isNoBezelModel) {
                R.string.howtouse_using_intro_2_water_nobezel
            } else {
                R.string.howtouse_using_intro_2_water
            }
        } else {
            if (isNoBezelModel) {
                R.string.howtouse_using_nobezel_2
            } else {
                R.string.howtouse_using_2
            }
        }
    }
    
    /**
     * The water model wins over MST support; the string helper below uses the same order, so image
     * and text stay paired.
     */
    private fun getHowToUse4ImageResID(isWaterModel: Boolean): Int {
        return when {
            isWaterModel -> {
                R.drawable.pay_compapp_image_nfc_only_1
            }
            ActivityUtil.isMstSupported() -> {
                R.drawable.pay_compapp_image_mst_nfc_2
            }
            else -> {
                R.drawable.pay_compapp_image_nfc_only_2
            }
        }
    }
    
    private fun getHowToUse4StringResID(isWaterModel: Boolean): Int {
        return when {
            isWaterModel -> {
                R.string.howtouse_using_intro_4_water
            }
            ActivityUtil.isMstSupported() -> {
                R.string.howtouse_using_4
            }
            else -> {
                R.string.howtouse_using_4_nfc
            }
        }
    }
    
    /**
     * Clearing the lists and resetting index lets a recreated view start from slot 0 instead of
     * appending a second set of views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        imageViews.clear()
        textViews.clear()
        
        mView = inflater.inflate(R.layout.help_how_to_use, container, false)
        
        index = 0
        if (mView == null) {
            return mView
        }
        
        // Slots must be collected in step order before initLayout, since addStep addresses them by
        // index.
        imageViews.add(mView!!.findViewById(R.id.use_img_1))
        imageViews.add(mView!!.findViewById(R.id.use_img_2))
        imageViews.add(mView!!.findViewById(R.id.use_img_3))
        imageViews.add(mView!!.findViewById(R.id.use_img_4))

        textViews.add(mView!!.findViewById(R.id.howtouse_using_1_textview))
        textViews.add(mView!!.findViewById(R.id.howtouse_using_2_textview))
        textViews.add(mView!!.findViewById(R.id.howtouse_using_3_textview))
        textViews.add(mView!!.findViewById(R.id.howtouse_using_4_textview))

        initLayout()
        return mView
    }
    
    override fun onDestroyView() {
        for (view in imageViews) {
            // Removes each image's background drawable before the view is destroyed.
            view.setBackgroundResource(0)
        }
        super.onDestroyView()
    }
    
    override fun onResume() {
        SpayCommonUtils.logBigDataEvent("359")
        // Records this screen's tag in the shared HelpFragmentManager instance.
        HelpFragmentManager.instance.fragmentTag = "how_to_use_samsungpay"
        super.onResume()
        // The title is set after super.onResume, on every resume.
        customizeActionBar()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WpLogger.logVerbose("HelpHowToUseFragment", "onViewCreated")
        CardHolderNameConfig.getInstance().applyTitle(this, mView, R.string.help_how_to_use)
    }
}
