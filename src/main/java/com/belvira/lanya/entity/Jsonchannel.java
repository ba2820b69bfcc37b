package com.belvira.lanya.entity;

public class Jsonchannel {
}
