package com.belvira.Yuyin.entity;

public class Entrys {
}
