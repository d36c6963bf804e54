/*
 * Minimal holder that just wraps a row view; BaseRvAdapter creates and binds it for every row.
 */
package com.example.selfdriver.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
