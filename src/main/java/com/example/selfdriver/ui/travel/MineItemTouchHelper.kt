package com.example.selfdriver.ui.travel

import androidx.recyclerview.widget.ItemTouchHelper

/** Drag and swipe of a RecyclerView's items (the day plan's cells): androidx's ItemTouchHelper. */
class MineItemTouchHelper(callback: MineItemTouchHelper.Callback) : ItemTouchHelper(callback) {
    abstract class Callback : ItemTouchHelper.Callback()
}
