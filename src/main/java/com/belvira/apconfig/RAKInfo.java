package com.belvira.apconfig;

public class RAKInfo {
}
