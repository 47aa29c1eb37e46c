package com.lornerex.dosnap.adapter.delegate;

/**
 * 首页关注流里的照片卡片。与精选的卡片是同一张，所以沿用 FeaturedDelegate。
 */
public class HomeListDelegate extends FeaturedDelegate {
}
