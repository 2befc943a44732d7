/*
 * Base fragment for info screens. createView inflates a shared layout, stores the progress bar,
 * title and description views, then calls initViews, which subclasses may override. Subclasses
 * must supply titleResource and may override messageResource and iconResource, where -1 means
 * none. The stored views are cleared in onDestroyView, so they are set only between createView and
 * destruction.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.navGraphViewModels
import de.fenvovo.identhub.bank.BankFlow
import de.fenvovo.identhub.session.main.BaseFragment

internal abstract class InfoFragment : BaseFragment() {

    private val NO_RESOURCE = -1

    var progressBar: ProgressBar? = null
    var title: TextView? = null
    var description: TextView? = null

    /**
     * Scoped to the navigation graph from BankFlow.getNavigationId(), so fragments in that graph
     * share one instance.
     */
    val sharedViewModel: SplashViewModel by navGraphViewModels(BankFlow.getNavigationId())

    abstract val titleResource: Int

    open val messageResource: Int
        get() = NO_RESOURCE

    open val iconResource: Int
        get() = NO_RESOURCE

    open fun initViews() {
        title?.setText(titleResource)
        val message = messageResource
        // Without a message the description keeps whatever visibility the layout gives it.
        if (message != NO_RESOURCE) {
            description!!.setText(message)
            description!!.visibility = View.VISIBLE
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(InfoLayouts.fragmentInfo, container, false)
        progressBar = view.findViewById(InfoViewIds.progress)
        title = view.findViewById(InfoViewIds.title)
        description = view.findViewById(InfoViewIds.description)
        // Must follow the lookups above, because initViews reads title and description.
        initViews()
        return view
    }

    /**
     * Assumes createView has already set progressBar; after onDestroyView this would throw.
     */
    override fun customizeView(view: View) = progressBar!!.customize(customization)

    override fun onDestroyView() {
        progressBar = null
        title = null
        description = null
        super.onDestroyView()
    }
}
