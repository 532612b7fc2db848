package core.app.utils;

/**
 * Text for the codes of ExceptionHandle.ResponseThrowable.
 */
public class AKDealHttpStatusUtil {

    public static String dealResponse(int code) {
        switch (code) {
            case 1001:
                return "解析错误";
            case 1002:
                return "网络错误";
            case 1003:
                return "协议出错";
            case 1005:
                return "证书出错";
            case 1006:
                return "连接超时";
            default:
                return "未知错误";
        }
    }
}
