// the bonus is twice the balance
APP_OUT = APP_IN * 2
APP_NOTE = "bonus for " + APP_NAME
