package core.app.entity;

import java.util.List;

/**
 * Answer of suggest.taobao.com/sug: result is a list of [suggestion, count] pairs.
 */
public class TaobaoSuggestResultBean {
    private List<List<String>> result;

    public List<List<String>> getResult() {
        return result;
    }
}
