package com.galriria.billing.bean;

parcelable Trade;
