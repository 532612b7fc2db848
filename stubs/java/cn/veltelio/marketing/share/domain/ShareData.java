// Stand-in for the cn.veltelio deep-link SDK: the data of a share (its share module is not used here).
package cn.veltelio.marketing.share.domain;

public class ShareData {
}
