/*
 * RecyclerView adapter with one item per Slide. onCreateViewHolder inflates the slide layout, and
 * onBindViewHolder passes the slide at that position to ViewHolder.bind. bind fills the image and
 * two texts and applies the customization to the background image.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.fenvovo.sdk.data.dto.Customization

internal class SlidesAdapter(
    private val context: Context,
    private val slides: List<Slide>,
    private val customization: Customization
) : RecyclerView.Adapter<SlidesAdapter.ViewHolder>() {

    /**
     * Inner, so bind can read the adapter's context and customization.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up again on every bind instead of being cached in the holder; title and
         * description are resource ids resolved through context.
         */
        fun bind(slide: Slide) {
            itemView.findViewById<ImageView>(ConstraintIds.sliderImageBackground).customize(customization, ImageStyle.Background)
            itemView.findViewById<ImageView>(ConstraintIds.sliderImage).setImageResource(slide.image)
            itemView.findViewById<TextView>(ConstraintIds.sliderTitle).text = context.getString(slide.title)
            itemView.findViewById<TextView>(ConstraintIds.sliderDescription).text = context.getString(slide.description)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(SlideLayouts.slideItem, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count follows the list passed in at construction; the adapter never changes it.
     */
    override fun getItemCount() = slides.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(slides[position])
    }


}
