/*
 * Maps an ExceptionHandle.ERROR code to short user-facing text: parse, network, protocol,
 * certificate or timeout error. Any other code, including one added to ERROR later, gets the
 * generic unknown-error text.
 */
package core.app.utils;

import com.sydavan.qicaitaoke.network.ExceptionHandle;

/**
 * Text for the codes of ExceptionHandle.ResponseThrowable.
 */
public class AKDealHttpStatusUtil {

    public static String dealResponse(int code) {
        switch (code) {
            case ExceptionHandle.ERROR.PARSE_ERROR:
                return "解析错误";
            case ExceptionHandle.ERROR.NETWORK_ERROR:
                return "网络错误";
            case ExceptionHandle.ERROR.HTTP_ERROR:
                return "协议出错";
            case ExceptionHandle.ERROR.SSL_ERROR:
                return "证书出错";
            case ExceptionHandle.ERROR.TIMEOUT_ERROR:
                return "连接超时";
            default:
                return "未知错误";
        }
    }
}
