/*
 * Renders a scripted ordering chat in a RecyclerView and picks a layout for each message from its
 * integer type. New messages go through onAddMessage, which appends to the end and scrolls down to
 * show them. Prompt holders attach their button clicks in init to the adapter's shared listner, so
 * the user's choices go back to whoever set that listener. Holders that show content fill it in
 * onBindData. The map holders start their MapView when bound and place a marker once the map is
 * ready.
 */
package com.brareto.sa.UIComponent.ChatSystem.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Listners.OnChatSystemListner
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.ChatSystem.MsgSystemModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import de.hdodenhof.circleimageview.CircleImageView

/**
 * recyclerView is used only to scroll to each message that onAddMessage appends.
 */
class ChatSystemAdapter(context: Context, data: MutableList<MsgSystemModel>,var recyclerView: RecyclerView) :ParentRecyclerAdapter<MsgSystemModel>(context, data){
    /**
     * The item count always follows the current size of data, so every append must be followed by
     * a notify call.
     */
    override fun getItemCount(): Int = data.size

    /**
     * Every holder calls this with ?., so while it is null, button taps do nothing and raise no
     * error.
     */
    var listner:OnChatSystemListner?=null
    var mCurrentStep:Int = 0
    /**
     * The message type doubles as the view type, so the same constants decide both the layout in
     * onCreateViewHolder and the branch taken in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return data.get(position).type
    }
    /**
     * The insert index equals the old size, so the new item sits at data.size - 1 after the add.
     * For example, with 3 items the message lands at index 3, the size becomes 4, and index 3 is
     * both notified and scrolled to.
     */
    fun onAddMessage(messages: MsgSystemModel){
        data.add(data.size,messages)
        notifyItemInserted(data.size - 1)
       recyclerView.smoothScrollToPosition(data.size - 1)

    }

    /**
     * Only seven types bind anything here. The prompt and loading types show fixed layouts whose
     * buttons were wired in init, so they need nothing per position. Each cast depends on
     * onCreateViewHolder having built the matching holder for the same type; a mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val model = data.get(position)

        if (model.type.equals(Constant.ChaSystemKeys.messgaText)) {
            val mHolder = viewHolder as ChatTextHolder
            mHolder.onBindData(model)
        }else if (model.type.equals(Constant.ChaSystemKeys.messgaUersText)) {
            val mHolder = viewHolder as ChatUserTextHolder
            mHolder.onBindData(model)
        }else if (model.type.equals(Constant.ChaSystemKeys.messgePlaceDetails)) {
            val mHolder = viewHolder as ChatPlaceHolder
            mHolder.onBindData(model)
        }else if (model.type.equals(Constant.ChaSystemKeys.mEessageOrderDetailsAddedSucces)) {
            val mHolder = viewHolder as ChatOrderAddedHolder
            mHolder.onBindData(model)
        }else if (model.type.equals(Constant.ChaSystemKeys.messageOnAddLocationOrderAdded)) {
            val mHolder = viewHolder as ChatMapLocationHolder
            mHolder.onBindData(model)
        }else if (model.type.equals(Constant.ChaSystemKeys.messageOnMapOrderAdded)) {
            val mHolder = viewHolder as ChatMapLocationReciveHolder
            mHolder.onBindData(model)
        }else if (model.type.equals(Constant.ChaSystemKeys.messageOnOrderPackageAdded)) {
            val mHolder = viewHolder as ChatShareLocationHolder
            // This branch binds no model data, because the share-location map is centred on the
            // stored user settings instead.
            mHolder.onBindData()
        }

    }

    /**
     * Each type constant maps to one layout. An unknown type falls back to the system text layout,
     * but onBindViewHolder sets its text only for messgaText, so such a row keeps whatever text
     * the layout itself defines.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return if (viewType == Constant.ChaSystemKeys.messgaText){
            ChatTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_text,parent,false))
        }  else if (viewType == Constant.ChaSystemKeys.messgaUersText){
            ChatUserTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_text,parent,false))
        }  else if (viewType == Constant.ChaSystemKeys.messgeOrder){
            ChatOrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_type,parent,false))
        }  else if (viewType == Constant.ChaSystemKeys.messageOnOrderPackage){
            ChatPackageOrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_send_package_location,parent,false))
        }  else if (viewType == Constant.ChaSystemKeys.messageOrderKind){
            ChatOrderKindHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_kind,parent,false))
        } else if (viewType == Constant.ChaSystemKeys.messgePlaceDetails){
            ChatPlaceHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_place,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messgeAddOrderDetails){
            ChatOrderDetailsHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_details,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.mEessageOrderDetailsAddedSucces){
            ChatOrderAddedHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_details_result,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnAddLocationOrder){
            ChatOrderAddLocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_delever_location,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnAddLocationOrderAdded){
            ChatMapLocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_map_location,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnCopone){
            ChatOrderAddCoponeHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_copone,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnPayment){
            ChatPaymentTypeHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_payment_type,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnOrderSuccessfully){
            ChatOrderComplate(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_full_add,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnOrderPackageAdded){
            ChatShareLocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_share_map_location,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageOnMapOrderAdded){
            ChatMapLocationReciveHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_map_recieve_location,parent,false))
        }else if (viewType == Constant.ChaSystemKeys.messageLoading){
            ChatLoadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_loading,parent,false))
        }else{
            ChatTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_text,parent,false))
        }
    }
    /**
     * A nested rather than inner class, because it never needs the adapter's listener. The ?. on
     * the lookup skips the assignment if the layout lacks the view.
     */
    class ChatTextHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        fun onBindData(model:MsgSystemModel){
            containerView.findViewById<TextView>(R.id.tv_system_message)?.text = model.message


        }
    }
    /**
     * A loading row with no behaviour, only its layout.
     */
    class ChatLoadingHolder(itemView: View):ParentRecyclerViewHolder(itemView)
    /**
     * Shows the user's own reply, in a separate layout from the system text.
     */
    class ChatUserTextHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        fun onBindData(model:MsgSystemModel){
            containerView.findViewById<TextView>(R.id.tv_user_message)?.text = model.message


        }
    }
    /**
     * An inner class, so each click lambda reads the adapter's listner when the tap happens. A
     * listener assigned after the holder was created still receives the clicks.
     */
    inner class ChatOrderHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_add_order).setOnClickListener {
                listner?.onNewOrder()
            }
            containerView.findViewById<TextView>(R.id.btn_send_package).setOnClickListener {
                listner?.onPackageOrder()
            }

            containerView.findViewById<TextView>(R.id.btn_finished_order).setOnClickListener {
                listner?.onFinishedOrders()
            }

        }
    }
    /**
     * Offers sharing a map location for a package order.
     */
    inner class ChatPackageOrderHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_share_map).setOnClickListener {
                listner?.onPackageOrderMapLocation()
            }


        }
    }
    /**
     * Lets the user choose between a list of places and picking a point on the map.
     */
    inner class ChatOrderKindHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_shops_list).setOnClickListener {
                listner?.onOrderPlaceList()
            }
            containerView.findViewById<TextView>(R.id.btn_open_map).setOnClickListener {
                listner?.onOrderMapLocation()
            }

        }
    }
    /**
     * Asks the user to enter order details.
     */
    inner class ChatOrderDetailsHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_add_details).setOnClickListener {
                listner?.onAddOrderDetails()
            }


        }
    }
    /**
     * If place is null, all three calls get null values, not an exception from the model.
     */
    inner class ChatPlaceHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        fun onBindData(model: MsgSystemModel) {
            containerView.findViewById<CircleImageView>(R.id.iv_logo).loadImageFromUrl(model.place?.icon)
            containerView.findViewById<TextView>(R.id.tv_addresse).text = model.place?.distance
            containerView.findViewById<TextView>(R.id.tv_name).text = model.place?.name

        }
    }
    /**
     * Shows the entered order details and offers to change them.
     */
    inner class ChatOrderAddedHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.tv_change).setOnClickListener {
                listner?.onChangeDetails()
            }


        }
        fun onBindData(model: MsgSystemModel){
            containerView.findViewById<TextView>(R.id.tv_order_details)?.text = model.message

        }
    }
    /**
     * Prompts for the delivery location through the map.
     */
    inner class ChatOrderAddLocationHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_open_map).setOnClickListener {
                listner?.onOpenMap()
            }


        }
    }
    /**
     * The model is stored on bind because getMapAsync calls back later and setMarker needs the
     * data at that point.
     */
    inner class ChatMapLocationHolder(itemView: View):ParentRecyclerViewHolder(itemView),
        OnMapReadyCallback {
        var mGoogleMap: GoogleMap?=null
        var model: MsgSystemModel?=null

        /**
         * The location is a one-element array holding a nullable LatLng. It is null when
         * geoLocation is missing, in which case no position is set on the marker.
         */
        private fun setMarker(model: MsgSystemModel?) {
            val location = arrayOf(model?.geoLocation?.let {
                LatLng(
                    it.lat,
                    it.lang
                )
            })


            val markerOptions = MarkerOptions()
            val icon: BitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson)
            // A freshly built MarkerOptions has no title, so this passes back its default value.
            val title = markerOptions.title
            markerOptions.icon(icon)
            markerOptions.title(title)


            // An empty click listener replaces any earlier one on this map, so taps on the map do
            // nothing.
            mGoogleMap?.setOnMapClickListener { latLng ->


            }
            location[0]?.let { markerOptions.position(it) }
            mGoogleMap?.addMarker(markerOptions)
            // Centres the camera on the same point as the marker, at zoom level 14.
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location[0], 14f))

        }
        /**
         * The MapView's lifecycle is driven by hand: onCreate with no saved state, then onResume,
         * then an async map request. A recycled holder repeats all three on every bind. Any
         * failure in MapsInitializer is caught and only logged.
         */
        fun onBindData(model: MsgSystemModel){
            this.model=model
            containerView.findViewById<TextView>(R.id.tv_user_location).text=model.geoLocation?.addresse
            val mapsFragment: MapView? = containerView.findViewById(R.id.map_location)
            mapsFragment?.onCreate(null)
            mapsFragment?.onResume()
            mapsFragment?.getMapAsync(this)
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }

        /**
         * Runs after bind. It keeps the map so setMarker can use it, then places the marker for
         * the model stored in onBindData.
         */
        override fun onMapReady(map: GoogleMap?) {
            mGoogleMap = map
            MapsInitializer.initialize(context)
            setMarker(model)
        }
    }
    /**
     * Behaves the same as ChatMapLocationHolder but for the messageOnMapOrderAdded type, with its
     * own text and map view ids.
     */
    inner class ChatMapLocationReciveHolder(itemView: View):ParentRecyclerViewHolder(itemView),
        OnMapReadyCallback {
        var mGoogleMap: GoogleMap?=null
        var model: MsgSystemModel?=null

        private fun setMarker(model: MsgSystemModel?) {
            val location = arrayOf(model?.geoLocation?.let {
                LatLng(
                    it.lat,
                    it.lang
                )
            })


            val markerOptions = MarkerOptions()
            val icon: BitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson)
            val title = markerOptions.title
            markerOptions.icon(icon)
            markerOptions.title(title)


            mGoogleMap?.setOnMapClickListener { latLng ->


            }
            location[0]?.let { markerOptions.position(it) }
            mGoogleMap?.addMarker(markerOptions)
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location[0], 14f))

        }
        fun onBindData(model: MsgSystemModel){
            this.model=model
           containerView.findViewById<TextView>(R.id.tv_user_recive_location).text=model.geoLocation?.addresse
            val mapsFragment: MapView? = containerView.findViewById(R.id.map_recive_location)
            mapsFragment?.onCreate(null)
            mapsFragment?.onResume()
            mapsFragment?.getMapAsync(this)
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }

        override fun onMapReady(map: GoogleMap?) {
            mGoogleMap = map
            MapsInitializer.initialize(context)
            setMarker( model)
        }
    }
    /**
     * Shows the user's saved position on a map rather than a position from a message.
     */
    inner class ChatShareLocationHolder(itemView: View):ParentRecyclerViewHolder(itemView),
        OnMapReadyCallback {
        var mGoogleMap: GoogleMap?=null

        private fun setMarker() {
            val location = arrayOf(
                LatLng(
                    userSettting.lat?.toDouble()!!,
                    userSettting.lang?.toDouble()!!
                )
            )


            val markerOptions = MarkerOptions()
            val icon: BitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson)
            val title = markerOptions.title
            markerOptions.icon(icon)
            markerOptions.title(title)


            mGoogleMap?.setOnMapClickListener { latLng ->


            }
            // The LatLng here is never null, so the position is always set and the camera always
            // moves.
            location[0].let { markerOptions.position(it) }
            mGoogleMap?.addMarker(markerOptions)
            location[0].let { mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 14f)) }

        }
        /**
         * Takes no model, because the coordinates come from userSettting when the map becomes
         * ready.
         */
        fun onBindData(){
            val mapsFragment: MapView? = containerView.findViewById(R.id.map_share_location)
            mapsFragment?.onCreate(null)
            mapsFragment?.onResume()
            mapsFragment?.getMapAsync(this)
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }

        override fun onMapReady(map: GoogleMap?) {
            mGoogleMap = map
            MapsInitializer.initialize(context)
            setMarker()
        }
    }
    /**
     * A yes/no prompt about having a coupon; each answer calls its own listener method.
     */
    inner class ChatOrderAddCoponeHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_have_copone).setOnClickListener {
                listner?.onHaveCapone()
            }


            containerView.findViewById<TextView>(R.id.btn_not_have_copone).setOnClickListener {
                listner?.onNotHaveCopone()
            }

        }
    }
    inner class ChatPaymentTypeHolder(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            // Payment methods are read from Cash.mSettingsModel when the holder is created. The
            // !! fails if they are not loaded yet.
            val paymentSelectAdapter=PaymentSelectAdapter(context, Cash.mSettingsModel?.paymentMethods!!)
          containerView.findViewById<RecyclerView>(R.id.rv_payment)?.adapter=paymentSelectAdapter
            // The clicked position indexes Cash.mSettingsModel.paymentMethods again at click time,
            // so the item passed on is the one at that index in the current list. If the settings
            // model is null by then, null is passed on instead.
            paymentSelectAdapter.setItemClickListener(object :OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    listner?.onPaymentSelect(Cash.mSettingsModel?.paymentMethods?.get(position))

                }

            })

        }
    }
    /**
     * The final order step: send, edit or cancel, each forwarded to the listener.
     */
    inner class ChatOrderComplate(itemView: View):ParentRecyclerViewHolder(itemView){
        init {
            containerView.findViewById<TextView>(R.id.btn_send_order).setOnClickListener {
                listner?.onSendOrder()
            }
            containerView.findViewById<TextView>(R.id.btn_edite_order).setOnClickListener {
                listner?.onEditOrder()
            }
            containerView.findViewById<TextView>(R.id.btn_cancel_order).setOnClickListener {
                listner?.onCancelOrder()
            }

        }
    }
}
