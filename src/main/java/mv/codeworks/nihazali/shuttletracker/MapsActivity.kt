/*
 * Shows a satellite map centred on a position passed in the launching intent, with a labelled "you
 * are here" marker, station markers from the view model, and moving bus markers that are each
 * paired with a separate text-label marker. onCreate binds the view model, starts the asynchronous
 * map load and requests shuttle positions. onMapReady then positions the camera and registers the
 * LiveData observers, which feed updateMarkers, and starts a ten-second handler loop that shows or
 * hides buses by liveness and by whether they sit inside polygonBounds. Bus icons are picked from
 * eight pre-rendered 32x32 bitmaps by heading relative to the camera bearing, and each label is a
 * text bitmap placed a fixed offset from its bus and rotated with the bearing. The activity
 * recreates itself after the refresh interval, and onDestroy clears the shared handler.
 */
package mv.codeworks.nihazali.shuttletracker

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.annotation.DrawableRes
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.PolyUtil

import mv.codeworks.nihazali.shuttletracker.api.models.Location
import mv.codeworks.nihazali.shuttletracker.api.models.Position
import mv.codeworks.nihazali.shuttletracker.databinding.ActivityMapsBinding
import mv.codeworks.nihazali.shuttletracker.di.modules.GlideApp

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate calls back into onMapReady once
 * the GoogleMap exists; all map-dependent setup waits for that callback.
 */
class MapsActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so the observers, the Glide callbacks and the visibility loop
     * that use it are all started from there, after the assignment.
     */
    private lateinit var mMap: GoogleMap
    private lateinit var binding: ActivityMapsBinding
    /**
     * Guards the one-time fill of carRotationBitmaps, so the eight car drawables are rendered only
     * on the first call to getBitmapDescriptorFromCourse.
     */
    private var hasCarBitmapsInit = false
    /**
     * Switches updateMarkers from creating markers (first non-empty list) to moving existing ones;
     * device ids that first appear in a later list get no marker.
     */
    private var isMarkerAdded = false
    /**
     * Set only when device names were applied while label markers already existed; it stops
     * further getDevices requests and enables the label redraw in updateMarkers.
     */
    private var mMarkerNamesLoaded = false
    /**
     * Initial camera bearing in degrees; used for the first icon and label orientation, while
     * later updates read the live camera bearing instead.
     */
    private var mRotation = 0.0

    lateinit var shuttleTrackerViewModel: ShuttleTrackerViewModel


    companion object {
        const val TAG = "MapActivity"
        /**
         * Degrees of latitude added north of a bus before rotating to place its label; 0.0003
         * degrees is roughly 33 m, since one degree of latitude is about 111 km.
         */
        const val LABEL_OFFSET = 0.0003
    }

    /**
     * Both maps are keyed by deviceId as a string and filled together in updateMarkers: this one
     * holds bus icons, buggyNameList holds the matching label markers.
     */
    private var buggyList: HashMap<String, Marker> = HashMap()
    private var buggyNameList: HashMap<String, Marker> = HashMap()
    /**
     * Eight icons in 45-degree steps, index 0 for car_zero through index 7 for car_three_fifteen,
     * which getBitmapDescriptorFromCourse indexes by heading bin.
     */
    private var carRotationBitmaps: ArrayList<BitmapDescriptor> = ArrayList()

    /**
     * Field defaults; onCreate overwrites them from intent extras with their own defaults.
     */
    private var mLatitude = 5.358631
    private var mLongitude = 73.324852
    private var mTitle = "You are here"
    /**
     * Minutes between full activity recreations.
     */
    private var mRefreshInterval = 30


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_maps)
        // Keeps the display awake while this activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        shuttleTrackerViewModel = ViewModelProviders.of(this).get(ShuttleTrackerViewModel::class.java)
        binding.shuttleTrackerViewModel = shuttleTrackerViewModel
        // Applies the view model to the layout immediately instead of on the next frame.
        binding.executePendingBindings()


        var mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs later on the main thread, so nothing in onCreate may touch mMap.
        mapFragment.getMapAsync(this)

        mLatitude = intent.getDoubleExtra("latitude", 5.364100)
        mLongitude = intent.getDoubleExtra("longitude", 73.334800)
        mRotation = intent.getDoubleExtra("rotation", 0.0)
        mRefreshInterval = intent.getIntExtra("refresh_interval", 30)

        mTitle = intent.getStringExtra("facility")

        // The request is issued before the observer exists; LiveData hands its current value to an
        // observer when it is registered in onMapReady, so an early result is still delivered.
        shuttleTrackerViewModel.getShuttlesInfo()
        // toLong comes before the multiplications so large intervals do not overflow Int; the
        // default 30 gives 30 * 60 * 1000 = 1,800,000 ms.
        recreateAfterDelay(mRefreshInterval.toLong() * 60 * 1000)


    }


    /**
     * Order matters here: the map is styled and the camera set first, then observers are
     * registered, and only then are locations requested and the visibility loop started.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                this, R.raw.map_style
            )
        )

        googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE

        // Add "you are here" marker
        val position = LatLng(mLatitude, mLongitude)
        // Anchor (0.5, 0.1) puts the icon's horizontal centre and a point near its top edge on the
        // position.
        val markerIcon = generateYouAreHereMarker(mTitle)
        mMap.addMarker(MarkerOptions().position(position).icon(markerIcon).anchor(0.5f, 0.1f))

        // Animate camera
        val cameraPosition = CameraPosition.Builder()
            .target(LatLng(mLatitude, mLongitude))    // Sets the center of the map
            .zoom(17.5f)                        // Sets the zoom
            .bearing((mRotation).toFloat())     // Sets the orientation of the camera
            .tilt(45f)                          // Sets the tilt of the camera to 45 degrees
            .build()                            // Creates a CameraPosition from the builder

        // The camera bearing rotates the map, which is why bus icons and labels are computed
        // relative to mRotation or the live bearing.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))


        // observe LiveData
        binding.shuttleTrackerViewModel!!.buggyPositions
            .observe(this, Observer {
                // A null list is ignored entirely.
                it?.run {
                    // Device names are requested with the first position list, until they have
                    // been applied once. markerList then holds the latest list, which the
                    // visibility runnable checks.
                    if (!markerList.isNotEmpty()) {
                        if (!mMarkerNamesLoaded) {
                            shuttleTrackerViewModel.getDevices()
                        }
                    }
                    // Replaced by every non-null list, empty ones included, so the visibility loop
                    // always sees the latest positions.
                    markerList = it


                    // Empty lists never reach updateMarkers, so isMarkerAdded stays false until
                    // the first non-empty list arrives.
                    if (it.isNotEmpty()) {
                        updateMarkers(it)
                    }


                }
            })

        // load stations
        binding.shuttleTrackerViewModel!!.locations
            .observe(this, Observer {
                it?.run {
                    it.forEach {
                        // One Glide request per location; each marker is added whenever its image
                        // load finishes or fails, so station markers appear in no fixed order.
                        generateImageMarker(it)
                    }
                }
            })

        // load devices
        binding.shuttleTrackerViewModel!!.devices
            .observe(this, Observer {
                it?.run {

                    Log.d(TAG, "Number of devices ${it.size}")

                    // If devices arrive before any label marker exists they are dropped and
                    // mMarkerNamesLoaded stays false; the positions observer requests them again
                    // while markerList is still empty.
                    if (!buggyNameList.isNullOrEmpty()) {
                        it.forEach {
                            // Sets the label marker's title for its info window; the label's drawn
                            // text is redrawn separately in updateMarkers from devicesList.
                            buggyNameList[it.id.toString()]?.apply {
                                title = it.name
                            }

                            // Remembers the name for updateMarkers, which falls back to "BUS" for
                            // ids missing here.
                            devicesList[it.id.toString()] = it.name.toString()
                        }
                        mMarkerNamesLoaded = true
                    }


                }
            })


        // Requested only after the locations observer is registered.
        shuttleTrackerViewModel.getLocations()

        // Runs the first visibility pass right away on the main thread; the runnable then
        // reschedules itself.
        handler.post(runnableCode)

    }


    /**
     * Inflates the marker layout, loads the location's icon with Glide, and in either callback
     * renders the view's drawing cache into a bitmap marker at the location's coordinates.
     */
    @SuppressLint("CheckResult")
    private fun generateImageMarker(marker_update_object: Location) {
        val view = LayoutInflater.from(this).inflate(R.layout.marker, null, false)
        // Lets view.drawingCache return a bitmap of this view even though it is never attached to
        // a window.
        view.isDrawingCacheEnabled = true

        // The URL is the icons.url system property (or its default) concatenated directly with the
        // icon path, with no separator added between them.
        GlideApp.with(this)
            .load(System.getProperty("icons.url", "https://tracker.example/") + marker_update_object.icon)
            .placeholder(R.drawable.ic_location_on_black_24dp)
            .error(R.drawable.ic_location_on_black_24dp)
            .listener(object : RequestListener<Drawable> {
                // A failed load still adds a marker carrying the title, so a station is shown
                // without its icon.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {

                    // UNSPECIFIED specs let the view take its wrap-content size; layout then gives
                    // it those bounds so the drawing cache has non-zero dimensions.
                    view.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    view.layout(
                        0,
                        0,
                        view.measuredWidth,
                        view.measuredHeight
                    )

                    val marker_title = view.findViewById<TextView>(R.id.marker_title)
                    marker_title.text = marker_update_object.title

                    // add the marker to the map
                    mMap.addMarker(
                        MarkerOptions()
                            .position(
                                LatLng(
                                    marker_update_object.latitude!!,
                                    marker_update_object.longitude!!
                                )
                            )
                            .icon(BitmapDescriptorFactory.fromBitmap(view.drawingCache))
                            .anchor(0.5f, 0.5f)

                    )


                    // Returning false lets Glide carry on with its own error handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    view.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    // The drawable is set by hand because Glide applies it to the target only
                    // after this listener returns false, which would be too late for the snapshot
                    // below.
                    val marker_image = view.findViewById<ImageView>(R.id.marker_image)
                    marker_image.setImageDrawable(resource)

                    var marker_title = view.findViewById<TextView>(R.id.marker_title)
                    marker_title.text = marker_update_object.title

                    view.layout(
                        0,
                        0,
                        view.measuredWidth,
                        view.measuredHeight
                    )

                    // add the marker to the map
                    mMap.addMarker(
                        MarkerOptions()
                            .position(
                                LatLng(
                                    marker_update_object.latitude!!,
                                    marker_update_object.longitude!!
                                )
                            )
                            .icon(BitmapDescriptorFactory.fromBitmap(view.drawingCache))
                            .anchor(0.5f, 0.5f)
                    )

                    // Returning false lets Glide also deliver the drawable to the ImageView
                    // target.
                    return false
                }

            }).into(view.findViewById<ImageView>(R.id.marker_image))

    }

    /**
     * Builds the "you are here" icon synchronously with the same inflate, measure, layout and
     * drawing-cache steps as the station markers.
     */
    private fun generateYouAreHereMarker(title: String) : BitmapDescriptor {
        val view = LayoutInflater.from(this).inflate(R.layout.you_are_here_marker, null, false)
        view.isDrawingCacheEnabled = true

        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(
            0,
            0,
            view.measuredWidth,
            view.measuredHeight
        )

        // The text is set before drawingCache is read, so the snapshot contains the title.
        val marker_title = view.findViewById<TextView>(R.id.marker_title)
        marker_title.text = title

        return BitmapDescriptorFactory.fromBitmap(view.drawingCache)
    }

    /**
     * Latest position list, written by the positions observer and read by the visibility loop;
     * both run on the main thread.
     */
    private var markerList: ArrayList<Position> = ArrayList()
    /**
     * Device id to name, filled by the devices observer.
     */
    private var devicesList = HashMap<String, String>()

    /**
     * Thirty vertices of a closed polygon; PolyUtil.containsLocation treats the last vertex as
     * joined back to the first.
     */
    private val polygonBounds = arrayListOf(
        LatLng(5.365920, 73.331423),
        LatLng(5.364660, 73.330758),
        LatLng(5.363634, 73.331080),
        LatLng(5.362758, 73.332689),
        LatLng(5.363378, 73.335264),
        LatLng(5.364339, 73.337753),
        LatLng(5.365941, 73.340636),
        LatLng(5.367433, 73.344748),
        LatLng(5.368134, 73.346847),
        LatLng(5.369224, 73.348800),
        LatLng(5.368989, 73.349444),
        LatLng(5.369865, 73.350645),
        LatLng(5.370335, 73.350645),
        LatLng(5.368839, 73.347491),
        LatLng(5.368903, 73.347041),
        LatLng(5.368519, 73.346440),
        LatLng(5.368369, 73.346547),
        LatLng(5.367835, 73.344438),
        LatLng(5.366489, 73.340532),
        LatLng(5.365153, 73.337977),
        LatLng(5.364833, 73.336690),
        LatLng(5.364897, 73.334759),
        LatLng(5.365260, 73.333922),
        LatLng(5.366820, 73.334630),
        LatLng(5.366820, 73.334179),
        LatLng(5.365324, 73.333686),
        LatLng(5.365687, 73.332978),
        LatLng(5.366264, 73.332956),
        LatLng(5.366286, 73.332334),
        LatLng(5.366777, 73.332119)
    )

    /**
     * The first non-empty list creates a bus marker and a label marker per position; every later
     * list moves those markers, re-rotates the labels and swaps the bus icon for the new heading.
     */
    private fun updateMarkers(list: ArrayList<Position>) {
        if (!isMarkerAdded) {
            list.forEach {
                // Get direction bitmap
                val bitmap = getBitmapDescriptorFromCourse(((360 - mRotation.toInt()) + it.course !!.toInt()) % 360)

                // The initial label text comes from the position's own name; device names replace
                // it later.
                val textBitmap = getCustomInfoWindowMarker(it.name!!)

                // The "UNNAMED_BUS" title is what the update branch checks before redrawing the
                // label.
                val marker = mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(it.latitude!!, it.longitude!!))
                        .title("UNNAMED_BUS")
                        .icon(bitmap)
                )

                // The label sits LABEL_OFFSET north of the bus, rotated around it by 360 -
                // mRotation so that it stays above the bus on the turned map.
                val nameMarker = mMap.addMarker(
                    MarkerOptions()
                        .position(rotatePoint(LatLng(it.latitude!!, it.longitude!!), LatLng(it.latitude!! + LABEL_OFFSET, it.longitude!!), 360 - mRotation))
                        .title(it.deviceId.toString())
                        .icon(BitmapDescriptorFactory.fromBitmap(textBitmap))
                )



                // Put buggy on list
                buggyList[it.deviceId.toString()] = marker
                buggyNameList[it.deviceId.toString()] = nameMarker
            }

            // Set after the loop, so every id in this first list has both markers.
            isMarkerAdded = true
        } else {
            // update buggy current location
            val cameraPosition = mMap.cameraPosition
            list.forEach {
                // Ids that were absent from the first list are skipped.
                if (buggyList.containsKey(it.deviceId.toString())) {
                    buggyList[it.deviceId.toString()]!!.position = LatLng(it.latitude!!, it.longitude!!)
                    var title = buggyList[it.deviceId.toString()]!!.title

                    // Bus markers keep the "UNNAMED_BUS" title set when they were added. Once
                    // device names have loaded, the label icon is redrawn with the device's name
                    // from devicesList on each update.
                    if (title == "UNNAMED_BUS" && mMarkerNamesLoaded) {
                        val textBitmap = getCustomInfoWindowMarker(devicesList[it.deviceId.toString()] ?: "BUS")

                        // Uses the live bearing, so labels follow map rotation made after launch.
                        buggyNameList[it.deviceId.toString()]!!.position = rotatePoint(LatLng(it.latitude!!, it.longitude!!), LatLng(it.latitude!! + LABEL_OFFSET, it.longitude!!), 360 - cameraPosition.bearing.toDouble())
                        buggyNameList[it.deviceId.toString()]!!.setIcon(BitmapDescriptorFactory.fromBitmap(textBitmap))
                    } else {
                        buggyNameList[it.deviceId.toString()]!!.position = rotatePoint(LatLng(it.latitude!!, it.longitude!!), LatLng(it.latitude!! + LABEL_OFFSET, it.longitude!!), 360 - cameraPosition.bearing.toDouble())
                    }

                    val degreesInCircle = 360.toDouble()
                    // Example: bearing 30 and course 200 give (330 + 200) % 360 = 170, which falls
                    // in the 159..203 bin, index 4.
                    val calcRotation = ((degreesInCircle - cameraPosition.bearing.toDouble()) + it.course!!) % degreesInCircle
                    val rotation = (calcRotation / degreesInCircle) * degreesInCircle
                    Log.d(TAG, "Calc Rot: ${340} CameraRot: ${360 - cameraPosition.bearing.toInt()} Course: ${it.course!!.toInt()}")
                    buggyList[it.deviceId.toString()]!!.setIcon(getBitmapDescriptorFromCourse(rotation.toInt()))
                }
            }
        }
    }

    /**
     * Rotates givenPoint around centrePoint by angle degrees counter-clockwise. The longitude
     * difference is scaled by cos(latitude) so both axes are in comparable ground distance.
     * Example: with angle 270, a point due north maps to due east.
     */
    private fun rotatePoint(centrePoint: LatLng, givenPoint: LatLng, angle: Double): LatLng {
        val x = (centrePoint.longitude + (Math.cos(Math.toRadians(angle)) *(givenPoint.longitude - centrePoint.longitude) - Math.sin(Math.toRadians(angle)) * (givenPoint.latitude - centrePoint.latitude) / Math.abs(Math.cos(Math.toRadians(centrePoint.latitude)))))
        val y = (centrePoint.latitude + (Math.sin(Math.toRadians(angle)) * (givenPoint.longitude - centrePoint.longitude) * Math.abs(Math.cos(Math.toRadians(centrePoint.latitude))) + Math.cos(Math.toRadians(angle)) * (givenPoint.latitude - centrePoint.latitude)))

        return LatLng(y, x)
    }


    private fun getBitmapDescriptorFromDrawable(drawable: Drawable): BitmapDescriptor {
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 32, 32, false)
        canvas.setBitmap(scaledBitmap)

        drawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(scaledBitmap)
    }

    /**
     * Bins are 45 degrees wide and centred on multiples of 45, so 23 gives index 0 and 24 gives
     * index 1. Values below 0 or above 360, which can come from a negative % result, fall through
     * to index 0.
     */
    private fun getBitmapDescriptorFromCourse(course: Int): BitmapDescriptor {
        if (!hasCarBitmapsInit) {
            initializeBitmapsDescriptorArray()
        }

        val rotatedBitmap: BitmapDescriptor

        if (course in 0..23 || course in 338..360) {
            rotatedBitmap = carRotationBitmaps[0]
        } else if (course in 24..68) {
            rotatedBitmap = carRotationBitmaps[1]
        } else if (course in 69..113) {
            rotatedBitmap = carRotationBitmaps[2]
        } else if (course in 114..158) {
            rotatedBitmap = carRotationBitmaps[3]
        } else if (course in 159..203) {
            rotatedBitmap = carRotationBitmaps[4]
        } else if (course in 204..248) {
            rotatedBitmap = carRotationBitmaps[5]
        } else if (course in 249..293) {
            rotatedBitmap = carRotationBitmaps[6]
        } else if (course in 294..337) {
            rotatedBitmap = carRotationBitmaps[7]
        } else {
            rotatedBitmap = carRotationBitmaps[0]
        }

        return rotatedBitmap
    }

    /**
     * Ray-casting check whether the given coordinate lies inside [polygonBounds].
     */
    private fun checkBuggyWithinBounds(buggy: LatLng): Boolean {

        var result: Boolean = false

        for (i in 0 until polygonBounds.size) {
            for (j in 0 until polygonBounds.size) {
                if ((polygonBounds[i].longitude > buggy.longitude) != (polygonBounds[j].longitude > buggy.longitude) &&
                    (buggy.latitude < (polygonBounds[j].latitude - polygonBounds[i].latitude) * (buggy.longitude - polygonBounds[i].longitude) / (polygonBounds[j].longitude - polygonBounds[i].longitude) + polygonBounds[i].latitude)) {
                    result = !result
                }
            }
        }
        Log.d(TAG, "maker is within bounds $result")
        return result
    }

    /**
     * The order of adds must match the index bins in getBitmapDescriptorFromCourse: 0, 45, 90 and
     * so on up to 315 degrees.
     */
    private fun initializeBitmapsDescriptorArray() {

        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_zero, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_forty_five, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_ninety, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_one_thirty_five, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_one_eighty, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_two_twenty_five, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_two_seventy, false))
        carRotationBitmaps.add(getBitmapDescriptor(R.drawable.car_three_fifteen, false))

        hasCarBitmapsInit = true


    }

    /**
     * Renders title as a single line of black text on a white rectangle and returns the bitmap for
     * a label marker.
     */
    private fun getCustomInfoWindowMarker(title: String): Bitmap {
        // First, get the font
        val typeface = ResourcesCompat.getFont(this, R.font.roboto_light)

        // Get the layout
        val paint = TextPaint()
        val staticLayout = getResizedLayout(title, paint, 50, 14f, typeface!!)

        // The bitmap is 8 px larger than the layout on both axes; with a layout 50 px wide it is
        // 58 px wide, the same width as the drawn rectangle.
        var bitmap: Bitmap = Bitmap.createBitmap(staticLayout.width + 8, staticLayout.height + 8, Bitmap.Config.ARGB_8888)
        var canvas: Canvas = Canvas(bitmap)

        // Draw background rectangle
        val textHeight = staticLayout.height.toFloat()
        canvas.drawRect(0f,0f, 50f + 8f, textHeight, Paint().apply {
            color = Color.WHITE
        })

        staticLayout.draw(canvas)

        return bitmap

    }

    /**
     * Starts at 50 px text and shrinks it by 1 px until the centred layout, 50 px wide, has
     * exactly one line and is at most 100 px tall; a long title therefore ends up very small.
     */
    private fun getResizedLayout(source: CharSequence?, paint: TextPaint, width: Int, textSize: Float, typeface: Typeface): StaticLayout {
        paint.textSize = 50f
        paint.typeface = typeface
        paint.isFakeBoldText = true
        paint.color = Color.BLACK
        paint.isAntiAlias = true

        while (StaticLayout(source, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true).height > 100 ||
            StaticLayout(source, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true).lineCount != 1) {
            paint.textSize = paint.textSize - 1
        }

        return StaticLayout(source, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true)
    }


    /**
     * With isMan the bitmap takes the drawable's intrinsic size, otherwise a fixed 32x32;
     * setBounds stretches the drawable to fill the canvas either way.
     */
    private fun getBitmapDescriptor(@DrawableRes id: Int, isMan: Boolean): BitmapDescriptor {

        var bitmap: Bitmap
        val vectorDrawable = ResourcesCompat.getDrawable(resources, id, null)

        if (isMan) {
            bitmap = Bitmap.createBitmap(vectorDrawable!!.intrinsicWidth, vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        vectorDrawable!!.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }





    /**
     * Created during construction on the main thread, so it posts to the main looper; the
     * visibility loop and the recreate runnable share it, which lets onDestroy cancel both.
     */
    private var handler = Handler()

    /**
     * Self-rescheduling visibility pass over markerList.
     */
    private val runnableCode: Runnable = object: Runnable {
        override
        fun run() {
            // Runs every 10 seconds over the latest positions in markerList. A bus and its label are
            // shown only while the device is alive and inside polygonBounds.
            if (!markerList.isNullOrEmpty()) {
                markerList.forEach {
                    // geodesic = true treats polygon edges as great-circle segments.
                    val withinBounds: Boolean = PolyUtil.containsLocation(LatLng(it.latitude!!, it.longitude!!), polygonBounds, true)
                    Log.d(TAG, "checking marker is within bounds ${it.deviceId} is $withinBounds")
                    // The safe call skips ids that have no marker; the bus and its label always
                    // get the same visibility.
                    buggyList[it.deviceId.toString()]?.isVisible = buggyList.containsKey(it.deviceId.toString()) && it.isAlive && withinBounds
                    buggyNameList[it.deviceId.toString()]?.isVisible =  buggyList.containsKey(it.deviceId.toString()) && it.isAlive && withinBounds
                }
            }

            // Reschedules itself every 10,000 ms even when markerList is empty; only
            // removeCallbacksAndMessages stops it.
            handler.postDelayed(this, 1000 * 10)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the 10-second visibility loop and the pending recreate, so neither runs against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * recreate() destroys this instance, whose onDestroy clears its handler; the new instance runs
     * onCreate again and schedules its own recreate, giving a periodic full refresh.
     */
    fun recreateAfterDelay(delay: Long) {
        handler.postDelayed(object: Runnable {
            override fun run() {
                recreate()
            }
        }, delay)
    }

}
