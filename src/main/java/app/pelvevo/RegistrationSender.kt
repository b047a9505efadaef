package app.pelvevo

/** How far the selfie capture has come: nothing yet, photo taken and video recording, both done. */
enum class RegistrationSender { NONE, IN_PROGRESS, DONE }
