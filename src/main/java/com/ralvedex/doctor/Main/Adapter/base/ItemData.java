/*
 * Base row data: subclasses supply a type code through ItemType and may keep the view currently
 * showing them.
 */
package com.ralvedex.doctor.Main.Adapter.base;

/**
 * @Description ViewItem 数据基类
 */
public abstract class ItemData implements ItemType {
    private BaseItemView parentView;
    public void setParentView(BaseItemView parentView){
        this.parentView = parentView;
    }
    public BaseItemView getParentView(){
        return parentView;
    }
}
