/*
 * Binds CameraPreviewItemBean items to item_preview_image rows. A taken photo wins; otherwise the
 * row shows the pressed or the default sample image, depending on the item's select flag.
 * setSelectedIndex rewrites every item's flag and redraws the whole list.
 */
package com.dorvoto.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvoto.R;

import java.util.List;

/**
 * 拍摄预览列表：有照片时显示照片，否则按是否选中显示示例图
 */
public class PreviewImageAdapter extends BaseQuickAdapter<CameraPreviewItemBean, BaseViewHolder> {

    public PreviewImageAdapter(Context context, List<CameraPreviewItemBean> data) {
        super(R.layout.item_preview_image, data);
    }

    public void setSelectedIndex(int selectedIndex) {
        List<CameraPreviewItemBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // Only the matching index ends up selected. An index outside the list clears them all.
            data.get(i).setSelect(i == selectedIndex);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, CameraPreviewItemBean item) {
        Bitmap bitmap = item.getBitmap();
        if (bitmap == null) {
            bitmap = item.isSelect() ? item.getPressedBitmap() : item.getDefaultBitmap();
        }
        holder.setImageBitmap(R.id.iv_preview, bitmap);
        holder.setText(R.id.tv_name, item.getImageName());
    }
}
