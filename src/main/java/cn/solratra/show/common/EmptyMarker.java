package cn.solratra.show.common;

/**
 * 空的标记接口
 */

public interface EmptyMarker {

}
