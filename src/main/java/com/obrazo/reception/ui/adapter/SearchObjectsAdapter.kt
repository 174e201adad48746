package com.obrazo.reception.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.obrazo.reception.R
import com.obrazo.reception.model.central.CentralSearchObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the users found by a search: name, telephone number and the additional information lines.
 * A click reports the row's current position to the listener.
 */
class SearchObjectsAdapter(
    private val context: Context,
    private val searchObjects: ArrayList<CentralSearchObject>,
    private var itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<SearchObjectsAdapter.ViewHolder>() {

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun getItem(position: Int): CentralSearchObject = searchObjects[position]

    override fun getItemCount(): Int = searchObjects.size

    /**
     * The difference to the new results is worked out off the main thread; the list is replaced and
     * the rows updated back on the caller's (main) thread. Cancelling the caller's job before that
     * leaves the list as it was.
     */
    suspend fun updateSearchResults(results: ArrayList<CentralSearchObject>) {
        val oldItems = ArrayList(searchObjects)
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldItems.size

                override fun getNewListSize(): Int = results.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition].userId == results[newItemPosition].userId

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldItems[oldItemPosition]
                    val newItem = results[newItemPosition]
                    return oldItem.name == newItem.name
                            && oldItem.telephoneNumber == newItem.telephoneNumber
                            && oldItem.additionalInformation == newItem.additionalInformation
                }
            })
        }
        searchObjects.clear()
        searchObjects.addAll(results)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_object, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = searchObjects[position]
        holder.textViewTitle.text = item.name
        holder.textViewTelephone.text = item.telephoneNumber
        val information = item.additionalInformation
            ?.joinToString("\n") { "${it.key}: ${it.value}" }
        holder.textViewDescription.text = information
        holder.textViewDescription.visibility =
            if (information.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The position is read at click time, so rows moved by a later update report where they
        // are now.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClick(v, pos)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        val textViewTelephone: TextView = itemView.findViewById(R.id.textViewTelephone1)
        val textViewDescription: TextView = itemView.findViewById(R.id.textViewDescription)
    }
}
