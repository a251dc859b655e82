/*
 * Shows a conversation's reasons as a list in a bottom sheet and lets the user pick at most one of
 * them. The reasons come from a serialized ConversationModel in the fragment arguments. The tap
 * handler and the confirm check both work on the same `models` list. On confirm, the selected
 * reason's id is passed to `listener`, which the caller must assign before then.
 */
package com.brareto.sa.UIComponent.Conversation.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Controllers.ReasonsAdapters
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.ReasonModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FragmentResons : BottomSheetDialogFragment() {

    var model: ConversationModel? = null
    var mAdapter: ReasonsAdapters? = null
    lateinit var models: List<ReasonModel>
    lateinit var listener: OnGetPositionSelected

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.fragment_ressons, container, false)
        ButterKnife.bind(this, v)

        // Throws if the arguments are missing or lack the MODEL entry.
        model = arguments!!.getSerializable(Constant.PassingKeys.MODEL) as ConversationModel
        models = model?.getReasons()!!

        val layoutManager = LinearLayoutManager(activity)
        v.findViewById<RecyclerView?>(R.id.recycler)?.layoutManager = layoutManager

        // The tap handler below changes the selection flags in `models` and then pushes the list
        // back through updateAll.
        mAdapter = ReasonsAdapters(context!!, models)

        mAdapter?.listner = object : OnGetPositionSelected{
            override fun onGetPosition(position: Int) {
                // Single selection: clear every reason, then toggle the tapped one
                var flag = models[position].isSelect()
                for (i in 0..models.size - 1) {
                    if (models.get(i).isSelect())
                        models.get(i).setSelect(false)
                }
                models.get(position).setSelect(!flag)
                mAdapter?.updateAll(models)


            }

        }
        v.findViewById<RecyclerView?>(R.id.recycler)?.adapter = mAdapter

        return v
    }
    @OnClick(R.id.confirm)
    fun onConfirm() {
        // Only a nonzero id counts as a selection.
        if (onGetSelectedReson()!=0){
            dismiss()
            // Passes the reason's id, not its list position.
            listener.onGetPosition(onGetSelectedReson())
        }else{
            showErrorToast(this.getString(R.string.msg_valid))
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    // Returns the id of the selected reason, or 0 when none is selected
    fun onGetSelectedReson():Int{
        // Returns the first selected entry, which is the only one the tap handler allows.
        for (i in 0..models.size-1){
            if (models.get(i).isSelect())
                return models.get(i).getId()
        }
        return 0
    }
}
