/*
 * Wraps one row of data for a multi-type list and sets its grid column span from its type. Type
 * ITEM_TWO gets span 1 and every other type gets span 2. Both the constructor and setItemType
 * recompute the span, and no setter exists for it, so span and type cannot drift apart. databean
 * is held as a plain Object that callers must cast themselves.
 */
package core.app.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 主页-今日特卖，首页分类的 分类的实体类
 */

public class IndexHomeTodayMultipleItem implements MultiItemEntity {

    public static final int ITEM_ONE = 11;
    public static final int ITEM_TWO = 22;

    private int itemType;
    private int spanSize;
    private Object databean;


    public static final int ITEM_SPANSIZE_ONE = 2;
    public static final int ITEM_SPANSIZE_TWO = 1;


    public IndexHomeTodayMultipleItem(int itemType, Object databean) {
        this.itemType = itemType;
        this.databean = databean;

        // Anything that is not ITEM_TWO falls here, including ITEM_ONE and any unknown type value.
        if (ITEM_TWO == itemType) {
            spanSize = ITEM_SPANSIZE_TWO;
        } else {
            spanSize = ITEM_SPANSIZE_ONE;
        }
    }

    public Object getDatabean() {
        return databean;
    }

    public void setDatabean(Object databean) {
        this.databean = databean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;

        if (ITEM_TWO == itemType) {
            spanSize = ITEM_SPANSIZE_TWO;
        } else {
            spanSize = ITEM_SPANSIZE_ONE;
        }
    }

    public int getSpanSize() {
        return spanSize;
    }

    @Override
    public String toString() {
        // spanSize is not printed; it can be read back from itemType.
        return "{" +
                "itemType=" + itemType +
                ", databean=" + databean +
                '}';
    }
}
