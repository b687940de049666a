/*
 * Bundles an Int total score, a Float star value, tip and advice text, and two lists of score and
 * analysis beans.
 */
package com.mm.data.bean

data class AnalyzeDataBean(val totalScore: Int, val star: Float, val tip: String, val advice: String, val scoreList: List<ScoreBean>, val analyzeList: List<AnalyzeBean>)
