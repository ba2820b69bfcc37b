package com.belvira.entity;

/**
 * 模板里选中的一个回路的记录
 */
public class ChannelRecord {
}
