package lib.common.net

/**
 * 空数据
 */
class EmptyData
