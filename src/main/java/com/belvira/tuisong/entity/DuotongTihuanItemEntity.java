/*
 * Pairs a Channel with its old and new channel numbers, both stored as strings. All three fields
 * stay null until their setters run.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.entities.Channel;

/**
 * 实体类说明: 多通道替换的一项: 回路, 原通道号, 新通道号
 */
public class DuotongTihuanItemEntity {
    private Channel channel;
    private String passage;
    private String newPassage;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setPassage(String passage) {
        this.passage = passage;
    }

    public String getNewPassage() {
        return newPassage;
    }

    public void setNewPassage(String newPassage) {
        this.newPassage = newPassage;
    }
}
