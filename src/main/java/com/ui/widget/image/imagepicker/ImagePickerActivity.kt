/*
 * Shows the device's pictures of the requested MIME types in a four-column grid and returns the
 * ones tapped. The options come from the companion's selection, which ImagePicker fills just
 * before starting the page. onCreate loads the media store rows into pictures, then builds the
 * grid and the done bar below it. The list selected holds grid positions in tap order, so that
 * order gives both the numbers drawn on the cells and the order of the returned MediaInfo list.
 * Each tap changes selected, updates the bar's count and redraws the grid.
 */
package com.ui.widget.image.imagepicker

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import java.util.ArrayList

/**
 * The picker's page: the pictures of the media store, newest first, in a grid; a tap selects (up to the
 * maximum; a number or a tick marks it), "完成" returns the selection.
 */
class ImagePickerActivity : Activity() {

    class Options(val mimeTypes: List<String>, val maxSelectable: Int, val countable: Boolean, val thumbnailScale: Float, val engine: GlideEngine)

    /**
     * Read once, when the activity object is constructed; with no pending selection it falls back
     * to one JPEG pick, no numbering and half-size thumbnails.
     */
    private val options = selection ?: Options(listOf(MimeType.JPEG.mimeTypeName), 1, false, 0.5f, GlideEngine())
    /**
     * Each entry pairs the content URI used to load the thumbnail with the file path from the DATA
     * column, which is what gets returned.
     */
    private val pictures = mutableListOf<Pair<Uri, String>>()
    /**
     * Positions into pictures, in the order they were picked; the entry at index i is drawn as
     * number i + 1 when countable.
     */
    private val selected = mutableListOf<Int>()
    private lateinit var done: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills pictures before the adapter is set, so the grid's first pass already has every
        // row.
        load()
        val grid = GridView(this).apply { numColumns = 4; adapter = Cells() }
        // A cell's mark depends on the whole selection, because numbers shift when an earlier pick
        // is removed, so the whole adapter is refreshed rather than one cell.
        grid.setOnItemClickListener { _, _, position, _ -> toggle(position); (grid.adapter as BaseAdapter).notifyDataSetChanged() }
        done = TextView(this).apply {
            gravity = Gravity.CENTER; setPadding(0, 24, 0, 24); setTextColor(Color.WHITE); setBackgroundColor(Color.parseColor("#0F263B"))
            setOnClickListener { finishWithSelection() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(done, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        // done exists only from the lines above, so the label is set here; it starts at 0 over the
        // maximum.
        showCount()
    }

    private fun load() {
        // One placeholder per MIME type, with the types bound as the arguments; for example JPEG
        // and PNG give "mime_type=? OR mime_type=?".
        val where = options.mimeTypes.joinToString(" OR ") { "${MediaStore.Images.Media.MIME_TYPE}=?" }
        val cursor: Cursor? = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA), where, options.mimeTypes.toTypedArray(),
            MediaStore.Images.Media.DATE_ADDED + " DESC")
        // use closes the cursor even if reading throws; a null cursor leaves pictures empty and
        // the grid shows nothing.
        cursor?.use {
            while (it.moveToNext()) {
                // Column 0 is _ID, appended to the collection URI to form the item's URI; column 1
                // is DATA, the file path.
                pictures.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0).toString()) to it.getString(1))
            }
        }
    }

    private fun toggle(position: Int) {
        // A tap on a picked cell unpicks it; with a maximum of 1 a new tap replaces the old pick;
        // otherwise a pick is added only while under the maximum, so with a maximum of 3 and three
        // picked, a fourth tap does nothing. remove takes the element, not an index.
        when {
            selected.remove(position) -> {}
            options.maxSelectable == 1 -> { selected.clear(); selected.add(position) }
            selected.size < options.maxSelectable -> selected.add(position)
        }
        showCount()
    }

    private fun showCount() {
        done.text = "完成(${selected.size}/${options.maxSelectable})"
    }

    private fun finishWithSelection() {
        // The returned paths follow the pick order kept in selected.
        val result = ArrayList(selected.map { MediaInfo(MediaInfo.TYPE_IMAGE, pictures[it].second) })
        // An empty selection still finishes the page, but as RESULT_CANCELED with an empty list in
        // the extra.
        setResult(if (result.isEmpty()) RESULT_CANCELED else RESULT_OK, Intent().putExtra(ImagePicker.EXTRA_RESULT, result))
        finish()
    }

    private inner class Cells : BaseAdapter() {
        override fun getCount() = pictures.size
        override fun getItem(position: Int) = pictures[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled cell keeps its image and mark children, so only their contents are reset
            // below.
            val cell = convertView as? FrameLayout ?: FrameLayout(parent.context).apply {
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
                addView(TextView(context).apply { setTextColor(Color.WHITE); setBackgroundColor(Color.parseColor("#FFB600")); setPadding(12, 4, 12, 4) },
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END))
            }
            // Square cells a quarter of the grid's width, at least 1 while the grid is still width
            // 0.
            val side = (parent.width / 4).coerceAtLeast(1)
            // New layout params are set only when the side changes, so rebinding a recycled cell
            // doesn't request a layout each time.
            if (cell.layoutParams?.height != side) cell.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side)
            // The thumbnail size is the cell side times thumbnailScale; for example a 1080-pixel
            // grid with scale 0.5 gives 270 × 0.5 = 135 pixels.
            options.engine.loadThumbnail(cell.getChildAt(0) as ImageView, (parent.width / 4 * options.thumbnailScale).toInt().coerceAtLeast(1), pictures[position].first)
            val mark = cell.getChildAt(1) as TextView
            // indexOf gives -1 for an unpicked cell, which hides the mark; a picked cell shows its
            // 1-based pick order when countable, else a tick.
            val index = selected.indexOf(position)
            mark.visibility = if (index >= 0) View.VISIBLE else View.GONE
            mark.text = if (options.countable) "${index + 1}" else "✓"
            return cell
        }
    }

    companion object {
        /** The options of the pick being opened (set by ImagePicker just before it starts this page). */
        internal var selection: Options? = null
    }
}
