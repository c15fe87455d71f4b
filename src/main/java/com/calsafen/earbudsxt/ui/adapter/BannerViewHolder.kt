/*
 * Wraps one ImageView as the whole item view of a RecyclerView row.
 */
package com.calsafen.earbudsxt.ui.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
