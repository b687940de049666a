package com.mm.components.circle

/** One slice of a ChartCircleView: its share in percent and its colour. */
class ChartCircleItem(val rate: Int, val color: Int)
