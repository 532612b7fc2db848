/*
 * An event carrying an untyped payload; type stays 0 unless assigned directly.
 */
package core.app.event;

public class ProductDetailFragmentEvent {
    //onEvent 传递的数据类型
    public int type;

    public Object data;

    public ProductDetailFragmentEvent(Object data) {
        this.data = data;
    }
}
