package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.GetRespondentCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.ui.adapter.RespondentDetailsRecyclerAdapter;
import com.obrazo.reception.ui.fragment.ObrazoMapFragment;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;

/**
 * Another respondent: the stored details at once, then fresh ones from GetRespondentCommand. The
 * map of the respondent's position takes content_frame over on the back stack.
 */
public class RespondentActivity extends BaseNFCActivity {

    private static final String EXTRA_RESPONDENT_SERVER_ID = RespondentActivity.class.getCanonicalName() + ".extra.RESPONDENT_SERVER_ID";

    private String respondentServerId;
    private Respondent respondent;
    private View respondentContent;
    private RespondentDetailsRecyclerAdapter respondentDetailsAdapter;

    public static void start(Context context, String respondentServerId) {
        Intent intent = new Intent(context, RespondentActivity.class);
        intent.putExtra(EXTRA_RESPONDENT_SERVER_ID, respondentServerId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_respondent);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        respondentServerId = getIntent().getStringExtra(EXTRA_RESPONDENT_SERVER_ID);
        respondent = ObrazoCore.getInstance().getRepository().getRespondentByServerId(respondentServerId);

        respondentDetailsAdapter = new RespondentDetailsRecyclerAdapter(this, respondent);
        RecyclerView recyclerView = findViewById(R.id.respondentContent);
        respondentContent = recyclerView;
        recyclerView.setAdapter(respondentDetailsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(this, R.drawable.line_divider_alarm_details));

        getSupportFragmentManager().addOnBackStackChangedListener(this::updateRespondentContentVisibility);
        updateRespondentContentVisibility();

        if (savedInstanceState == null) {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                    .getRequest(GetRespondentCommand.class.getName(), GetRespondentCommand.prepareParameters(respondentServerId)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_show_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_show_map);
        if (item != null) {
            // The map needs the stored respondent.
            item.setVisible(respondent != null && getSupportFragmentManager().getBackStackEntryCount() == 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_show_map) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, ObrazoMapFragment.newInstanceForRespondent(respondent.getId()))
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateRespondentContentVisibility() {
        boolean respondentShown = getSupportFragmentManager().getBackStackEntryCount() == 0;
        respondentContent.setVisibility(respondentShown ? View.VISIBLE : View.GONE);
        if (respondentShown) {
            getSupportActionBar().setTitle(respondent != null ? BusinessLogicRules.getRespondentDisplayName(respondent) : null);
            getSupportActionBar().setSubtitle(null);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        if (TextUtils.equals(GetRespondentCommand.class.getName(), requestIntent.getAction())
                && requestId == getServerController(0).getRequestId()) {
            getServerController(0).endRequest();
            if (resultCode == 0) {
                respondent = ObrazoCore.getInstance().getRepository().getRespondentByServerId(respondentServerId);
                if (respondent != null) {
                    respondentDetailsAdapter.setRespondent(respondent);
                }
                updateRespondentContentVisibility();
            } else if (resultCode == -1) {
                getServerController(0).handleServerError(resultData,
                        getString(R.string.failure_get_respondent_error_code),
                        getString(R.string.failure_get_respondent),
                        getString(R.string.failure_parse_get_respondent),
                        getString(R.string.failure_storage_get_respondent));
            }
        }
    }
}
