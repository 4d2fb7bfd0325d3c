/*
 * Rebuilds one inflated TextView per tag each time setData runs, marking the row whose tag equals
 * the given one. A click updates the tags' own selected flags, reports the tag through the Kotlin
 * callback and closes the dialog.
 */
package com.lormedex.calridex.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.AudioTag;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The tags of an audio live to choose from, the chosen one marked. A tap hands the tag to the
 * callback (the tag becomes the only selected one) and closes the dialog.
 */
public class AudioTagPickerDialog extends Dialog {

    private final Function1<AudioTag, Unit> onPicked;
    private final ViewGroup tagList;

    public AudioTagPickerDialog(@NonNull Context context, Function1<AudioTag, Unit> onPicked) {
        super(context);
        this.onPicked = onPicked;
        setContentView(R.layout.dialog_audio_tag_picker);
        // ll_audio_tags is the container that setData fills.
        tagList = findViewById(R.id.ll_audio_tags);
    }

    public void setData(List<AudioTag> tags, @Nullable AudioTag selected) {
        // Clearing first lets setData be called again without duplicating rows.
        tagList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (AudioTag tag : tags) {
            // Inflating with the parent gives the row its layout params. The row is attached by
            // addView below.
            TextView item = (TextView) inflater.inflate(R.layout.item_audio_tag, tagList, false);
            item.setText(tag.getName());
            // Uses equals, so a null selected marks no row.
            item.setSelected(tag.equals(selected));
            item.setOnClickListener(v -> {
                for (AudioTag other : tags) {
                    // Compared by reference, so only this exact object in the given list is
                    // selected; the flags change on the caller's AudioTag objects.
                    other.setSelected(other == tag);
                }
                // The callback runs before dismiss, while the dialog is still showing.
                onPicked.invoke(tag);
                dismiss();
            });
            tagList.addView(item);
        }
    }
}
