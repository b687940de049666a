/*
 * Combines a total score and fractional star rating with tip and advice text and lists of
 * ScoreBean and AnalyzeBean entries.
 */
package com.mm.data.bean.app

data class AnalyzeDataBean(
    val totalScore: Int,
    val star: Float,
    val tip: String,
    val advice: String,
    val scoreList: List<ScoreBean>,
    val analyzeList: List<AnalyzeBean>
)
