/*
 * Wraps one row of a product-detail multi-type list. Each row pairs an item type (BANNER, IMG,
 * ITEM_MORE or GUESS_LIKE) with a grid span and an untyped data object. The span does not follow
 * from the type: the caller passes it in and may change it later through setSpanSize. The span
 * constants offer 1, 2, 3 and 4 columns.
 */
package core.app.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductDetailMultipleItem implements MultiItemEntity {

    public static final int BANNER=101;
    public static final int IMG=102;
    public static final int ITEM_MORE=103;
    public static final int GUESS_LIKE=104;


    private int itemType;
    private int spanSize;
    public static final int IMG_SPAN_SIZE=1;
    public static final int TEXT_SPAN_SIZE=3;
    public static final int IMG_TEXT_SPAN_SIZE=4;
    public static final int IMG_TEXT_SPAN_SIZE_MIN=2;
    private Object databean;


    public ProductDetailMultipleItem(int itemType,int spanSize, Object databean) {
        this.itemType = itemType;
        this.spanSize=spanSize;
        this.databean = databean;
    }
    /**
     * Leaves databean null, so getDatabean returns null until setDatabean is called.
     */
    public ProductDetailMultipleItem(int itemType,int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }





    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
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

    @Override
    public String toString() {
        // databean is left out of the printed form.
        return "ProductDetailMultipleItem{" +
                "itemType=" + itemType +
                ", spanSize=" + spanSize +
                '}';
    }
}
