package com.ralvedex.doctor.Main.Adapter;

/**
 * 提供获取点击项的绑定位置的接口
 */
public interface PositionClickListener {
    /**
     * 当item被点击时回调，返回被点击的item的绑定位置
     * @param position 在adapter中的位置
     */
    void onClick(int position);
}
