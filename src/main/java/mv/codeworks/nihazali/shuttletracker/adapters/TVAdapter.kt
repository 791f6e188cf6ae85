/*
 * Shows a list of TV models as RecyclerView rows through data binding and reports taps on a row's
 * card to the listener by position. onCreateViewHolder inflates one binding per holder,
 * onBindViewHolder passes the item at that position and the listener to ViewHolder.bind, and
 * replaceData swaps the list that getItemCount reads.
 */
package mv.codeworks.nihazali.shuttletracker.adapters

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

import mv.codeworks.nihazali.shuttletracker.api.models.TV
import mv.codeworks.nihazali.shuttletracker.databinding.RvItemBinding

class TVAdapter(
    private var items: ArrayList<TV>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<TVAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(private val binding: RvItemBinding
        ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TV, listener: TVAdapter.OnItemClickListener?) {
            binding.tv = item
            listener?.let { listener ->
                binding.tvCardRoot.setOnClickListener {
                    // layoutPosition is read when the tap happens, so a row that has moved reports
                    // its current place.
                    listener.onItemClick(layoutPosition)
                }
            }
            // The int overload of focusable exists only from API 26, so older devices skip this
            // step.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                binding.tvCardRoot.focusable = View.FOCUSABLE
            }
            // Applies the new item at once, so a recycled row never briefly shows its previous
            // item.
            binding.executePendingBindings()

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TVAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = RvItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TVAdapter.ViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount() = items.size

    fun replaceData(items: ArrayList<TV>) {
        this.items = items
        // Every row is redrawn, since no per-item change is worked out.
        notifyDataSetChanged()
    }
}
