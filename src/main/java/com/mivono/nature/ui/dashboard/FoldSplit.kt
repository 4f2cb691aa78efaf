/*
 * Tells apart the Book and Laptop fold postures, each carrying its ContentFold.
 */
package com.mivono.nature.ui.dashboard

sealed class FoldSplit {
    data class Book(val fold: ContentFold) : FoldSplit()
    data class Laptop(val fold: ContentFold) : FoldSplit()
}
