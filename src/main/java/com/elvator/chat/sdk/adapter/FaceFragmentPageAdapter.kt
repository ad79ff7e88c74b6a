/*
 * Fills the emoji panel. Each inner list of the given pages becomes one FaceFragment. The fragment
 * shows its emoji strings in a grid of eight columns. A tap wraps the emoji in an EmoResult.Emoji
 * and hands it to StarChatUtil's face listener, if one is set.
 */
package com.elvator.chat.sdk.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.http.result.EmoResult

/** The emoji panel's pages; a tapped emoji goes to StarChatUtil's face listener. */
class FaceFragmentPageAdapter(fm: FragmentManager, private val pages: List<List<EmoResult.Emoji>>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * An empty list gives a panel with no pages.
     */
    override fun getCount() = pages.size

    /**
     * The emojis travel in the arguments Bundle, not a constructor. A fragment that
     * FragmentStatePagerAdapter recreates from saved state is built with no arguments, and it gets
     * its emojis back only from this Bundle.
     */
    override fun getItem(position: Int): Fragment = FaceFragment().apply {
        arguments = Bundle().apply { putStringArrayList("emojis", ArrayList(pages[position].map { it.emoji })) }
    }

    class FaceFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // Missing arguments give an empty grid instead of a crash.
            val emojis = arguments?.getStringArrayList("emojis") ?: arrayListOf()
            return RecyclerView(inflater.context).apply {
                // Eight per row, so a page of 20 emojis gives rows of 8, 8 and 4.
                layoutManager = GridLayoutManager(context, 8)
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 24f }) {}

                    override fun getItemCount() = emojis.size

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        (holder.itemView as TextView).text = emojis[position]
                        holder.itemView.setOnClickListener {
                            // The listener is read at tap time, not at bind time, so one set after
                            // the panel opens still gets the tap. A null listener makes the tap do
                            // nothing.
                            StarChatUtil.getInstance().faceClickListener?.onFaceClick(EmoResult.Emoji(emojis[position]))
                        }
                    }
                }
            }
        }
    }
}
