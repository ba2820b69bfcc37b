package com.belvira.apconfig;

public class WLANAPI {
}
