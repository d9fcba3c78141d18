Dear ${name},
your order ${order} has been shipped.
