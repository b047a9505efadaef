package scan

/** The screen host that starts listening for a card (the flow's activity). */
interface CardReadingHost {
    /**
     * Called to begin listening for a card.
     */
    fun startCardReading()
}
