package binding

/** A screen's view binding: its views, looked up once, and its root. */
typealias ScreenBinding = androidx.viewbinding.ViewBinding
