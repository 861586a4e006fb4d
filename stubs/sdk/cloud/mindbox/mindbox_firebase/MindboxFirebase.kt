// Stand-in for the Mindbox Firebase push service marker.
package cloud.mindbox.mindbox_firebase

object MindboxFirebase
