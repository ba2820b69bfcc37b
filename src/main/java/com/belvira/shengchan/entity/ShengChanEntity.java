package com.belvira.shengchan.entity;

public class ShengChanEntity {
}
