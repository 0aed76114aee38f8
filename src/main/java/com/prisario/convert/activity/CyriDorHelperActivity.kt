/*
 * A help screen with two collapsible cards. initView titles the toolbar and then calls
 * setupHelpCard once per card, passing that card's own card, header, content, arrow and divider
 * ids. Each card starts with its content and divider hidden and its arrow unrotated. Header taps
 * go to a ToggleArrowClickListener that holds the content, divider and arrow.
 */
package com.prisario.convert.activity

import video.task.ToggleArrowClickListener
import android.os.Bundle
import android.view.View
import com.prisario.videoconvert.base.BaseActivity
import com.prisario.videoconvert.view.CustomToolbarLayout
import media.video.to.mp3.convert.R

class CyriDorHelperActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.layout_video_merge_helper

    override fun initView(root: View, savedInstanceState: Bundle?) {
        val toolbar = findViewById<CustomToolbarLayout>(R.attr.custom_toolbar_layout)
        toolbar.initToolbar(this, getString(R.string.video_merge_help_title))
        setupHelpCard(
            R.attr.help_style_card,
            R.attr.help_style_header,
            R.attr.help_style_content,
            R.attr.help_style_arrow,
            R.attr.divider_1
        )
        setupHelpCard(
            R.attr.help_mute_card,
            R.attr.help_mute_header,
            R.attr.help_mute_content,
            R.attr.help_mute_arrow,
            R.attr.divider_2
        )
    }

    // Starts a help card collapsed; tapping its header toggles the content.
    fun setupHelpCard(
        cardId: Int,
        headerId: Int,
        contentId: Int,
        arrowId: Int,
        dividerId: Int
    ) {
        val card = findViewById<View>(cardId)
        val header = findViewById<View>(headerId)
        val content = findViewById<View>(contentId)
        val arrow = findViewById<View>(arrowId)
        val divider = findViewById<View>(dividerId)
        // Clips the card's drawing to its outline shape.
        card.clipToOutline = true
        content.visibility = View.GONE
        divider.visibility = View.GONE
        // A rotation of zero goes with the hidden content as the card's starting state, before the
        // listener changes anything.
        arrow.rotation = FLOAT_ZERO
        header.setOnClickListener(ToggleArrowClickListener(content, divider, arrow))
    }

    companion object {
        private const val FLOAT_ZERO = 0f
    }
}
